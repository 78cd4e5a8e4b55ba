/*
 * Adapts the wallet SDK's user-state callback to an M1EnqueueCallback that hears only errors. The
 * error message is logged at verbose level and then converted with
 * ErrorResponse.fromWalletErrorString.
 */
package ventures.aag.metaonesdk.services

import android.util.Log

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

class FetchUserStateCallback(
        private val callback: M1EnqueueCallback<Boolean>?,
) : Callback<GetUserStateResult> {
    override fun onError(error: Throwable) {
        Log.v("ERRORS", error.message.toString())
        // Calling toString on a null message gives the text "null", so the converter always
        // receives a non-null string.
        callback?.onError(ErrorResponse.fromWalletErrorString(error.message.toString()))
    }

    override fun onResult(result: GetUserStateResult?) {
        // The result is not used; only errors are reported.
    }
}
