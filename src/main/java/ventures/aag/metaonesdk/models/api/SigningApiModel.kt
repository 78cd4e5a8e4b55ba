/*
 * Groups data classes for gas requests and responses: each response pairs its result with a
 * response code and nullable error fields, and the gas price response nests its fee tiers.
 */
package ventures.aag.metaonesdk.models.api

class SigningApiModel {


    data class GasPriceResponse(
        val data: GetTransactionFeeResult,
        val responseCode: String,
        val errorType: String?,
        val error: String?
    )

    data class GasLimitResponse(
        val gasLimit: String,
        val responseCode: String,
        val errorType: String?,
        val error: String?
    )

    /**
     * Every field is nullable, so a request can be built with any of them left unset.
     */
    data class GasLimitRequest(
        val chainId: String?,
        val from: String?,
        val to: String?,
        val params: String?,
        val data: String?,
        val type: TransactionAPIModel.TxDataTypes?,
        val value:String?
    )

    /**
     * Each tier defaults to an empty Fee and withdrawMin to null, so this can be built with no
     * arguments and filled in later through its var fields.
     */
    data class GetTransactionFeeResult (
         var high: TransactionAPIModel.Fee = TransactionAPIModel.Fee(),
         var medium: TransactionAPIModel.Fee = TransactionAPIModel.Fee(),
         var low: TransactionAPIModel.Fee = TransactionAPIModel.Fee(),
         var withdrawMin: String? = null
    )
}
