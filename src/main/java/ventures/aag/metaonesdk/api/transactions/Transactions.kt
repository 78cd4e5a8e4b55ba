/*
 * Declares Retrofit calls to page through a user's transactions, fetch one transaction and record
 * a pending one. The first two take only query parameters, which Retrofit leaves out when null.
 */
package ventures.aag.metaonesdk.api.transactions

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ventures.aag.metaonesdk.models.api.TransactionAPIModel

interface Transactions {
    /**
     * The argument named page is sent as the limit query, beside offset. For example, 20 and 40
     * produce limit=20&offset=40.
     */
    @GET("wallet/query-user-transactions")
    fun getTransactions(
        @Query(value = "wallet") walletId: String?,
        @Query(value = "assetRef") assetRef: String?,
        @Query(value = "bip44") bip44: String?,
        @Query(value = "tokenAddress") tokenAddress: String?,
        @Query(value = "limit") page: Int?,
        @Query(value = "offset") offset: Int?
    ): Call<TransactionAPIModel.TransactionsResponse>

    @GET("wallet/transaction")
    fun getTransaction(
        @Query(value = "id") id: String?,
        @Query(value = "chainId") chainId: String?,
        @Query(value = "bip44") bip44: String?,
    ): Call<TransactionAPIModel.TransactionResponse>

    @POST("wallet/record-pending-transaction")
    fun recordPendingTransaction(
        @Body request: TransactionAPIModel.RecordPrendingTransactionRequest
    ): Call<TransactionAPIModel.TransactionResponse>
}
