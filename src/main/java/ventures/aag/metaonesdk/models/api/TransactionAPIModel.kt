package ventures.aag.metaonesdk.models.api

import ventures.aag.metaonesdk.models.NFT
import ventures.aag.metaonesdk.models.Transactions

/**
 * Sealed class used only as a namespace; none of the nested types extend it, so it has no
 * subclasses here.
 */
sealed class TransactionAPIModel {

    data class TransactionResponse(
        val data: Transactions.UserTransaction
    )

    /**
     * Fee is a plain mutable class rather than a data class, so equality compares references;
     * amount is held as a string defaulting to "0".
     */
    class Fee {
        var amount = "0"
        var description = ""
    }



    /**
     * entries is an Array, so this data class's generated equals and hashCode compare it by
     * reference, not by contents.
     */
    data class TransactionsResponseData(
        val entries: Array<Transactions.UserTransaction>,
        val total: Int,
        val page: Int
    )

    data class TransactionsResponse(
        val data: TransactionsResponseData
    )

    /*
    Record Pending Transaction models
     */

    enum class TxDataTypes {NFT, TOKEN, ERC20, ERC721, ERC1155, SFT, COIN, CONTRACT }

    /**
     * Amount, fee and gas limit are kept as strings, while timestamp is a Long and nonce a
     * nullable Int.
     */
    data class PendingTransactionData (
        val walletId: String,
        val bip44: String,
        val chainId: String,
        val txId: String,
        val prevTxId: String?,
        val from: String,
        val to: String?,
        val timestamp: Long,
        val amount: String?,
        val gasPriceTxFee: String,
        val gasLimit: String?,
        val nonce: Int?,
        val desc: String?,
        val type: String,
        val func: String?,
        val sourceUrl: String?,
        val contractAddress: String?,
        val nftType: NFT.NFTTypes?,
        val instanceId: String?,
        val context: Transactions.Context?
    )

    /**
     * Wraps one pending transaction under a single data field.
     */
    data class RecordPrendingTransactionRequest(val data: PendingTransactionData)


}
