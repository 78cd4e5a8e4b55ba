package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import kotlin.coroutines.Continuation

/**
 * Notifies the optional callback and resumes the coroutine on success; errors go only to the
 * callback.
 */
class SetupBackupChallengeCallback(
    private val callback: Callback<SetupBackupChallengeResult>?,
    private val continuation: Continuation<SetupBackupChallengeResult?>
) : Callback<SetupBackupChallengeResult> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
    }

    override fun onResult(result: SetupBackupChallengeResult?) {
        // The callback runs before the coroutine resumes.
        callback?.onResult(result)
        continuation.resumeWith(Result.success(result))
    }
}
