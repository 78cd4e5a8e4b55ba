package ventures.aag.metaonesdk.activities

import ventures.aag.metaonesdk.fragments.SignMessageFragment
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.utils.M1WebView

/**
 * Takes the PIN for the page's other signing actions; a failed transaction is reported as one.
 */
class ConfirmTransactionActivity : SignMessageActivity() {
    override fun createFragment(): SignMessageFragment = ConfirmTransactionFragment()
}

class ConfirmTransactionFragment : SignMessageFragment() {
    /**
     * Reports the failure to the page as a transaction error, together with the request data the
     * fragment was given.
     */
    override fun onSigningError(error: ErrorResponse) {
        M1WebView.transactionError(signingActionData, error)
    }
}
