package ventures.aag.metaonesdk.services

import android.util.Log

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

/**
 * Only a failed challenge setup reaches the caller; success leaves the callback untouched.
 */
class SetupBackupChallengeCallback(
        private val callback: M1EnqueueCallback<Boolean>?,
) : Callback<SetupBackupChallengeResult> {
    override fun onError(error: Throwable) {
        Log.v("ERRORS", error.message.toString())
        // A null message becomes the string "null" through toString before parsing.
        callback?.onError(ErrorResponse.fromWalletErrorString(error.message.toString()))
    }

    override fun onResult(result: SetupBackupChallengeResult?) {
        // The result is not used; only errors are reported.
    }
}
