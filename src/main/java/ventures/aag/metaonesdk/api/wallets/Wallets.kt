/*
 * Declares Retrofit calls for wallet sync, wallet and currency lookups, NFT queries, wallet
 * renaming, risk scoring, one-time QR codes and address conversion. Wallets and currencies share
 * the same two endpoints and differ only in the mode query. Each method fills mode in by default
 * from a WalletRequestMode value in lower case.
 */
package ventures.aag.metaonesdk.api.wallets

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.WalletsAPIModel

interface Wallets {
    @POST("wallet/sync")
    fun syncWallet(@Body request: WalletsAPIModel.SyncWalletsRequest): Call<WalletsAPIModel.SyncWalletsResponse>

    @GET("wallet/get-user-wallets")
    fun getWallets(
        @Query(value = "mode") mode: String = WalletsAPIModel.WalletRequestMode.WALLETS.toLowerCase()
    ): Call<WalletsAPIModel.UserWalletsResponse>

    /**
     * mode comes first and has a default, so a Kotlin caller that wants the default mode must pass
     * walletId by name. This endpoint keys the lookup on walletId, while getCurrency below uses
     * id.
     */
    @GET("wallet/get-user-wallet")
    fun getWallet(
        @Query(value = "mode") mode: String = WalletsAPIModel.WalletRequestMode.WALLETS.toLowerCase(),
        @Query(value = "walletId") walletId: String?
    ): Call<WalletsAPIModel.UserWalletResponse>

    @GET("wallet/get-user-wallets")
    fun getCurrencies(
        @Query(value = "mode") mode: String = WalletsAPIModel.WalletRequestMode.CURRENCIES.toLowerCase()
    ): Call<WalletsAPIModel.UserCurrenciesResponse>

    @GET("wallet/get-user-wallet")
    fun getCurrency(
        @Query(value = "mode") mode: String = WalletsAPIModel.WalletRequestMode.CURRENCIES.toLowerCase(),
        @Query(value = "id") id: String?
    ): Call<WalletsAPIModel.UserCurrencyResponse>

    /**
     * limit and offset are non-null Ints, so they are always sent. The nullable wallet and q
     * filters are dropped by Retrofit when null.
     */
    @GET("wallet/query-user-nfts")
    fun getUserNFTs(
        @Query(value = "wallet") walletId: String?,
        @Query(value = "q") queryString: String?,
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Call<WalletsAPIModel.UserNFTsResponse>

    @POST("wallet/set-wallet-name")
    fun updateWalletName(@Body request: WalletsAPIModel.UpdateWalletNameRequest): Call<Response>

    @GET("wallet/risk-score")
    fun getRiskScore(
        @Query(value = "contractAddress") contractAddress: String?,
        @Query(value = "walletAddress") walletAddress: String?,
        @Query(value = "bip44") bip44: String?,
        @Query(value = "chainId") chainId: String?
    ): Call<WalletsAPIModel.RiskScoreResponse>

    @GET("wallet/one-time-qr-code")
    fun getOneTimeQr(): Call<WalletsAPIModel.OneTimeQrResponse>

    @GET("mdm/web3/harmony/address-converter")
    fun getConvertedAddress(
        @Query(value = "evm") address: String?
    ): Call<WalletsAPIModel.ConvertedAddressResponse>
}
