/*
 * Relays the wallet SDK's outcome of creating a signed NFT transaction. On success, the result and
 * the request go to M1WebView.signedNFTTransaction, and then the optional callback gets true. On
 * failure, an ErrorResponse is built with the currency-transaction converter and reaches only the
 * callback.
 */
package ventures.aag.metaonesdk.services

import android.util.Log

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebView

class NftTransactionSignCallback(
        private val signingService: SigningService,
        private val request: Signing.NFTTransactionSignData,
        private val callback: M1EnqueueCallback<Boolean>?,
) : Callback<CreateTransactionResult> {
    override fun onError(error: Throwable) {
        // As with currency transactions, the speed-up flag comes from signingService.isSpeedUpTx
        // applied to the request type.
        val errorResponse = ErrorResponse.fromCurrencyTxErrorString(error.message,
                signingService.isSpeedUpTx(request.type))
        Log.e("nftTransactionSign-error", "error:" + error + ", response: " + errorResponse)
        callback?.onError(errorResponse)
    }

    override fun onResult(result: CreateTransactionResult) {
        M1WebView.signedNFTTransaction(result, request)
        callback?.onSuccess(true)
    }
}
