/*
 * Wraps the transactions API client in asynchronous calls. Each method builds one request from
 * ApiClient.getTransactions(), enqueues it, and reports the outcome through
 * Helpers.convertRetroToM1Callback.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

object TransactionsService {
    /**
     * Every filter and paging argument is nullable and goes to the API call unchanged, in the
     * order walletId, assetRef, bip44, tokenAddress, page, offset.
     */
    fun getTransactions(
            walletId: String?,
            assetRef: String?,
            bip44: String?,
            tokenAddress: String?,
            page: Int?,
            offset: Int?,
            callback: M1EnqueueCallback<TransactionAPIModel.TransactionsResponse>? = null,
    ) {
        ApiClient.getTransactions()
                .getTransactions(walletId, assetRef, bip44, tokenAddress, page, offset)
                .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * The id, chainId and bip44 arguments are all nullable and are forwarded in that order.
     */
    fun getTransaction(
            id: String?,
            chainId: String?,
            bip44: String?,
            callback: M1EnqueueCallback<TransactionAPIModel.TransactionResponse>? = null,
    ) {
        ApiClient.getTransactions()
                .getTransaction(id, chainId, bip44)
                .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * Unlike the other methods here, this one requires a callback and has no null default.
     */
    fun recordPendingTransaction(
            data: TransactionAPIModel.RecordPrendingTransactionRequest,
            callback: M1EnqueueCallback<TransactionAPIModel.TransactionResponse>,
    ) {
        ApiClient.getTransactions()
                .recordPendingTransaction(data)
                .enqueue(Helpers.convertRetroToM1Callback(callback))
    }
}
