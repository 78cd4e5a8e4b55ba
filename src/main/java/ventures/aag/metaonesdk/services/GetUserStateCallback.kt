package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult

import kotlin.coroutines.Continuation

import unnamed.StorageService

/**
 * Bridges a wallet callback into a coroutine: forwards to the optional callback, then resumes the
 * waiting continuation, with null on error.
 */
class GetUserStateCallback(
        private val callback: Callback<GetUserStateResult>?,
        private val continuation: Continuation<GetUserStateResult?>,
) : Callback<GetUserStateResult> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
        continuation.resumeWith(Result.success(null))
    }

    override fun onResult(result: GetUserStateResult?) {
        callback?.onResult(result)
        // The user state is stored before resuming, so code after the suspension sees it; a null
        // result stores null.
        StorageService.setUserState(result?.userState)
        continuation.resumeWith(Result.success(result))
    }
}
