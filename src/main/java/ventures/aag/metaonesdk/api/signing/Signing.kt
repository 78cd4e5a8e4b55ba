/*
 * Declares Retrofit queries for EVM gas price and gas limit estimates on a given chain.
 */
package ventures.aag.metaonesdk.api.signing

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

import ventures.aag.metaonesdk.models.api.SigningApiModel
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

interface Signing {
    @GET("mdm/tokenapi/api/tokens/evm/gas-price")
    fun estimateGasPrice(@Query(value = "chainId") chainId: String?): Call<SigningApiModel.GasPriceResponse>

    /**
     * Retrofit omits any query parameter passed as null, so each argument here may be left out of
     * the request. type is sent in its string form.
     */
    @GET("mdm/tokenapi/api/tokens/evm/gas-limit")
    fun estimateGasLimit(
        @Query(value = "chainId") chainId: String?,
        @Query(value = "from") from: String?,
        @Query(value = "to") to: String?,
        @Query(value = "type") type: TransactionAPIModel.TxDataTypes?
    ): Call<SigningApiModel.GasLimitResponse>
}
