/*
 * Holds two adapters for the wallet SDK's backup-challenge setup.
 * SetupBackupChallengeResponseCallback reports only errors to an M1EnqueueCallback, as an
 * ErrorResponse, and ignores results. SetupBackupChallengeCallback forwards both outcomes to an
 * optional SDK callback. When a result arrives, it also resumes a suspended coroutine with that
 * result, which may be null.
 */
package ventures.aag.metaonesdk.services

import android.util.Log

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import kotlin.coroutines.Continuation

class SetupBackupChallengeResponseCallback(
        private val callback: M1EnqueueCallback<Boolean>?,
) : Callback<SetupBackupChallengeResult> {
    override fun onError(error: Throwable) {
        Log.v("ERRORS", error.message.toString())
        // A null message becomes the text "null" through toString before it is converted.
        callback?.onError(ErrorResponse.fromWalletErrorString(error.message.toString()))
    }

    override fun onResult(result: SetupBackupChallengeResult?) {
        // The result is not used; only errors are reported.
    }
}

class SetupBackupChallengeCallback(
    private val callback: Callback<SetupBackupChallengeResult>?,
    private val continuation: Continuation<SetupBackupChallengeResult?>
) : Callback<SetupBackupChallengeResult> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
    }

    override fun onResult(result: SetupBackupChallengeResult?) {
        // The caller's callback is invoked before the continuation resumes, so it runs before the
        // suspended code continues.
        callback?.onResult(result)
        continuation.resumeWith(Result.success(result))
    }
}
