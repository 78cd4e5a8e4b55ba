/*
 * Adapts the wallet SDK's message-signing callback in two ways. SignMessageResponseCallback turns
 * errors into an ErrorResponse for an M1EnqueueCallback and ignores results. SignMessageCallback
 * is internal and passes both outcomes to an optional SDK callback. It resumes its continuation
 * with a result, which may be null, and shows an error's message through Helpers.showErrorMessage.
 */
package ventures.aag.metaonesdk.services

import android.util.Log

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignMessageResult

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ventures.aag.metaonesdk.helpers.Helpers

class SignMessageResponseCallback(
        private val callback: M1EnqueueCallback<Boolean>?,
) : Callback<SignMessageResult> {
    override fun onError(error: Throwable) {
        Log.v("ERRORS", error.message.toString())
        callback?.onError(ErrorResponse.fromWalletErrorString(error.message.toString()))
    }

    override fun onResult(result: SignMessageResult?) {
        // The result is not used; only errors are reported.
    }
}

internal class SignMessageCallback(
    private val callback: Callback<SignMessageResult>?,
    private val continuation: Continuation<SignMessageResult?>
) : Callback<SignMessageResult> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
        // A null message is shown as the text "null", since toString on a null String? yields
        // that.
        Helpers.showErrorMessage(error.message.toString())
    }

    override fun onResult(result: SignMessageResult?) {
        callback?.onResult(result)
        // The callback runs before the continuation resumes.
        continuation.resume(result)
    }
}
