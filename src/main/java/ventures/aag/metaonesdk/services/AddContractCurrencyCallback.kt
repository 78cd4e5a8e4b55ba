package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult
import kotlin.coroutines.Continuation
import ventures.aag.metaonesdk.helpers.Helpers

/**
 * Bridges the wallet service callback to a suspended coroutine; a result resumes it unchanged, null
 * included, and an error resumes it with null.
 */
class AddContractCurrencyCallback(private val continuation: Continuation<AddContractCurrenciesResult?>) : Callback<AddContractCurrenciesResult> {
    override fun onError(error: Throwable) {
        // Errors are shown to the user, and the caller gets no result
        Helpers.showErrorMessage(error.message.toString())
        continuation.resumeWith(Result.success(null))
    }

    /**
     * Resumes with whatever the service returned, null included.
     */
    override fun onResult(result: AddContractCurrenciesResult?) {
        continuation.resumeWith(Result.success(result))
    }
}
