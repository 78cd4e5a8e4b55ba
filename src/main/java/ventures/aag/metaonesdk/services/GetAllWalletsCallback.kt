/*
 * Resumes a suspended wallet-list request. An error resumes it with that same throwable, and any
 * result, null included, resumes it with success.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetWalletsResult
import kotlin.coroutines.Continuation

class GetAllWalletsCallback(private val continuation: Continuation<GetWalletsResult?>) : Callback<GetWalletsResult> {
    override fun onError(error: Throwable) {
        continuation.resumeWith(Result.failure(error))
    }

    override fun onResult(result: GetWalletsResult?) {
        continuation.resumeWith(Result.success(result))
    }
}
