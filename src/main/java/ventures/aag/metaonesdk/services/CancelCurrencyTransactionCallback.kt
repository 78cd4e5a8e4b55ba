/*
 * Reports the outcome of a wallet request that replaces a pending currency transaction in order to
 * cancel it. Each outcome first goes to M1WebView.signedCancelTransaction with the original cancel
 * data, carrying either the result or the error response and null for the other. It then goes to
 * the optional caller callback.
 */
package ventures.aag.metaonesdk.services

import android.util.Log

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebView

class CancelCurrencyTransactionCallback(
        private val data: Signing.CurrencyTransactionCancelData,
        private val callback: M1EnqueueCallback<Boolean>?,
) : Callback<ReplaceTransactionResult> {
    override fun onError(error: Throwable) {
        // The flag is fixed at true here, whereas the sign callbacks derive it from
        // signingService.isSpeedUpTx.
        val errorResponse = ErrorResponse.fromCurrencyTxErrorString(error.message, true)
        Log.e("cancelTransactionSign-error",
                "error:" + error + ", response: " + errorResponse)
        M1WebView.signedCancelTransaction(data, null, errorResponse)
        callback?.onError(errorResponse)
    }

    override fun onResult(result: ReplaceTransactionResult) {
        M1WebView.signedCancelTransaction(data, result, null)
        callback?.onSuccess(true)
    }
}
