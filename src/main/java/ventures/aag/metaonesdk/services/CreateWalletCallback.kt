package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateWalletResult
import kotlin.coroutines.Continuation
import ventures.aag.metaonesdk.models.ErrorResponse

/**
 * Bridges wallet creation to a coroutine: errors resume with failure as an ErrorResponse in JSON,
 * results resume with success, null included.
 */
class CreateWalletCallback(private val continuation: Continuation<CreateWalletResult?>) : Callback<CreateWalletResult> {
    override fun onError(error: Throwable) {
        continuation.resumeWith(Result.failure(ErrorResponse.toThrowable(ErrorResponse.fromWalletErrorString(error.message))))
    }

    override fun onResult(result: CreateWalletResult?) {
        continuation.resumeWith(Result.success(result))
    }
}
