/*
 * Adapts an M1EnqueueCallback to a cancellable coroutine, so a suspended caller gets either the
 * contract-currency result or an exception.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

class AddContractCurrencyAsyncCallback(private val continuation: CancellableContinuation<AddContractCurrenciesResult>) : M1EnqueueCallback<AddContractCurrenciesResult>() {
    override fun onError(error: ErrorResponse) {
        // A structured error becomes a throwable via ErrorResponse.toThrowable, so the awaiting
        // coroutine throws it.
        continuation.resumeWithException(ErrorResponse.toThrowable(error))
    }

    override fun onSuccess(result: AddContractCurrenciesResult) {
        continuation.resume(result)
    }

    override fun onFailure(error: String) {
        // A plain failure message is wrapped in a bare Throwable.
        continuation.resumeWithException(Throwable(error))
    }
}
