/*
 * Chains sign-up into session setup. Once sign-up returns any result, null included,
 * initializeUserSession runs with the same callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SignUpResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

class InitializeUserSessionCallback(
    private val callback: M1EnqueueCallback<Boolean>?,
    private val errorConverted: ErrorResponse,
    private val walletService: WalletService) : Callback<SignUpResult> {
    override fun onError(error: Throwable?) {
        // The thrown error is discarded, and only the ErrorResponse supplied at construction is
        // reported. Nothing happens if callback is null.
        callback?.onError(errorBody = errorConverted)
    }

    override fun onResult(result: SignUpResult?) {
        walletService.initializeUserSession(callback)
    }
}
