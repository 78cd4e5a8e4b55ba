package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult
import kotlin.coroutines.Continuation
import ventures.aag.metaonesdk.helpers.Helpers

/**
 * Bridges the wallet service callback to a suspended coroutine; only a successful result resumes
 * it, and a null result is passed through unchanged.
 */
class AddContractCurrencyCallback(private val continuation: Continuation<AddContractCurrenciesResult?>) : Callback<AddContractCurrenciesResult> {
    override fun onError(error: Throwable) {
        // Errors are only shown to the user; the continuation is not resumed
        Helpers.showErrorMessage(error.message.toString())

    }

    /**
     * Resumes with whatever the service returned, null included.
     */
    override fun onResult(result: AddContractCurrenciesResult?) {
        continuation.resumeWith(Result.success(result))
    }
}
