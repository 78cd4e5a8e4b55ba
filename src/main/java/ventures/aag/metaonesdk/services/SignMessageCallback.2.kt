package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignMessageResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ventures.aag.metaonesdk.helpers.Helpers

/**
 * Reports the signing result both to the optional callback and to the suspended caller through the
 * continuation.
 */
internal class SignMessageCallback(
    private val callback: Callback<SignMessageResult>?,
    private val continuation: Continuation<SignMessageResult?>
) : Callback<SignMessageResult> {
    /**
     * The continuation is not resumed here, so a suspended caller stays suspended on error.
     */
    override fun onError(error: Throwable) {
        callback?.onError(error)
        Helpers.showErrorMessage(error.message.toString())
    }

    override fun onResult(result: SignMessageResult?) {
        callback?.onResult(result)
        // A continuation may be resumed only once; a second onResult would throw.
        continuation.resume(result)
    }
}
