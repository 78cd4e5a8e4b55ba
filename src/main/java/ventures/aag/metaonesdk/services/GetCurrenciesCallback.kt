/*
 * Resumes a suspended currency-list request. The service's error is rethrown unchanged at the
 * await point, and a result is delivered as-is, including null.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetCurrenciesResult
import kotlin.coroutines.Continuation

class GetCurrenciesCallback(private val continuation: Continuation<GetCurrenciesResult?>) : Callback<GetCurrenciesResult> {
    override fun onError(error: Throwable) {
        continuation.resumeWith(Result.failure(error))
    }

    override fun onResult(result: GetCurrenciesResult?) {
        continuation.resumeWith(Result.success(result))
    }
}
