/*
 * Runs PIN setup for a user who has none. onCreate shows the intro fragment, and its button swaps
 * in the single CreateSignatureFragment instance. The confirmed PIN goes to
 * WalletService.setupPinCode. Only after that call succeeds is getUserState fetched;
 * WalletActivity then starts and this activity finishes. An error from either call is shown on the
 * PIN fragment, and the activity stays open.
 */
package ventures.aag.metaonesdk.activities

import android.os.Bundle

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult

import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.fragments.CreateSignatureFragment
import ventures.aag.metaonesdk.fragments.SignatureIntroFragment
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.services.WalletService

/**
 * Intro, then a new PIN: WalletService.setupPinCode sets it and creates the account wallets; with
 * the user state cached again, the wallet opens.
 */
class CreateSignatureActivity : BaseActivity(), SignatureIntroFragment.SignatureIntroListener,
    CreateSignatureFragment.CreateSignatureListener {
    private val walletService = WalletService()
    /**
     * Kept as a field so the error callbacks below reach the same fragment the user typed into.
     */
    private val signatureFragment = CreateSignatureFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val introFragment = SignatureIntroFragment()
        introFragment.setSignatureIntroListener(this)
        replaceFragment(android.R.id.content, introFragment)
    }

    override fun onCreateSignatureButtonClick() {
        signatureFragment.setCreateSignatureListener(this)
        replaceFragment(android.R.id.content, signatureFragment)
    }

    override fun onSignatureCreated(code: String) {
        // The two calls are nested, so the user state is fetched only once the PIN has been set
        // and the wallets created.
        walletService.setupPinCode(code, object : Callback<Boolean> {
            override fun onError(error: Throwable) {
                signatureFragment.setError(ErrorResponse.fromWalletErrorString(error.message).error)
            }

            override fun onResult(result: Boolean) {
                walletService.getUserState(object : Callback<GetUserStateResult> {
                    override fun onError(error: Throwable) {
                        signatureFragment.setError(ErrorResponse.fromWalletErrorString(error.message).error)
                    }

                    // The fetched result itself is not read. Reaching this callback is what opens
                    // the wallet, and finish() removes this screen from the back stack.
                    override fun onResult(result: GetUserStateResult) {
                        startActivity(WalletActivity::class.java)
                        finish()
                    }
                })
            }
        })
    }
}
