/*
 * Receives the wallet SDK's result of creating a signed currency transaction and relays it. On
 * success, the request type, the result and the request itself go to
 * M1WebView.signedCurrencyTransaction, and only then does the optional callback get true. On
 * failure, only the callback hears, with an ErrorResponse, and the web view is not told.
 */
package ventures.aag.metaonesdk.services

import android.util.Log

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebView

class CurrencyTransactionSignCallback(
        private val signingService: SigningService,
        private val request: Signing.CurrencyTransactionSignData,
        private val callback: M1EnqueueCallback<Boolean>?,
) : Callback<CreateTransactionResult> {
    override fun onError(error: Throwable) {
        // The second argument is whether signingService judges request.type to be a speed-up
        // transaction.
        val errorResponse = ErrorResponse.fromCurrencyTxErrorString(error.message,
                signingService.isSpeedUpTx(request.type))
        Log.e("currencyTransactionSign-error",
                "error:" + error + ", response: " + errorResponse)

        callback?.onError(errorResponse)
    }

    override fun onResult(result: CreateTransactionResult) {
        M1WebView.signedCurrencyTransaction(request.type, result, request)
        callback?.onSuccess(true)
    }
}
