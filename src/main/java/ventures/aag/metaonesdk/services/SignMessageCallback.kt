package ventures.aag.metaonesdk.services

import android.util.Log

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignMessageResult

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

/**
 * Only a failed signing reaches the caller; the signature itself is discarded.
 */
class SignMessageCallback(
        private val callback: M1EnqueueCallback<Boolean>?,
) : Callback<SignMessageResult> {
    override fun onError(error: Throwable) {
        Log.v("ERRORS", error.message.toString())
        // A null message becomes the string "null" through toString before parsing.
        callback?.onError(ErrorResponse.fromWalletErrorString(error.message.toString()))
    }

    override fun onResult(result: SignMessageResult?) {
        // The result is not used; only errors are reported.
    }
}
