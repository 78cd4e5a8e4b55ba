/*
 * Defines the data model for a wallet's transaction history and its pending signing requests, as
 * classes nested inside one sealed class that none of them extends. A UserTransaction is the top
 * record: it holds its Fee, the UserEvent entries it produced, an optional AggregatedData summary,
 * follow-up TransactionHistory entries and a Context with swap or on-ramp provider details. Each
 * UserEvent points to its block, its parent Transaction and, optionally, the coin, token, NFT or
 * reward involved. Pending requests travel in TxData, whose UnsignedRpcTransactionData carries
 * both EVM-style fields and a nested Solana transaction. There is no logic or shared state: every
 * type is a data class declared with val properties only, or an enum.
 */
package ventures.aag.metaonesdk.models

import java.math.BigDecimal

/**
 * Acts only as a namespace, so types are written as Transactions.UserEvent and so on; being sealed
 * it is abstract and is never built itself.
 */
sealed class Transactions {

   /**
    * Only nft, nftInstance, fee, ledger, coin, reward, token and externalExplorerURL may be null,
    * so readers must handle any mix of them being absent; hash, from, to, block and transaction
    * are always present.
    */
   data class UserEvent(
        val _id:String,
        val logIndex: Int,
        val hash: String,
        val chainId: String,
        val tags: List<String>,
        val block: TransactionBlock,
        val timestamp: Long,
        val status: Int,
        val genesis: Genesis,
        val bip44: String,
        val nft: Nft?,
        val nftInstance: NftInstance?,
        val fee: TransactionFee?,
        val ledger: BigDecimal?,
        val metadata: Metadata,
        val coin: TransactionCoin?,
        val reward: Reward?,
        val from: String,
        val to: String,
        val token: EventToken?,
        val externalExplorerURL: String?,
        val type: String,
        val transaction: Transaction,
    )

    data class TransactionBlock(
        val blockHash: String,
        val blockNumber: Long,
        val timestamp: Long,
    )

    data class Genesis(
        val chainId: String,
    )

    data class Nft(
        val contractAddress: String,
        val name: String,
        val nft: String,
        val metadata: NFT.NftMetadata?,
        val symbol: String,
        val totalSupply: Int?,
        val type: String,
        val _id: String,
    )

    data class NftInstance(
        val _id: String,
        val instanceId: Int,
        val nft: String,
        val lastOwner: String,
        val metadata: NFT.NftMetadata?,
    )

    data class Metadata(
        val chainid: String,
    )

    /**
     * Holds the same four gas values as Transaction below, each as a nullable BigDecimal, while
     * Fee keeps its gas values as Strings.
     */
    data class TransactionFee(
        val gasUsed: BigDecimal?,
        val gasLimit: BigDecimal?,
        val effectiveGasPrice: BigDecimal?,
        val gasPrice: BigDecimal?,
    )

    data class TransactionCoin(
        val amount: BigDecimal,
        val contractAddress: String,
        val decimals: Int,
        val symbol: String,
    )

    data class EventToken(
        val transferAmount: BigDecimal,
        val token: TransactionToken
    )

    data class Reward(
        val rewardAmount: BigDecimal,
        val rewardToken: TransactionToken
    )

    data class TransactionToken(
        val address: String,
        val decimals: Int,
        val name: String,
        val symbol: String
    )

    data class Transaction(
        val from: String,
        val to: String,
        val gasUsed: BigDecimal?,
        val gasLimit: BigDecimal?,
        val effectiveGasPrice: BigDecimal?,
        val gasPrice: BigDecimal?,
        val hash: String
    )

    /**
     * nonce and block are typed Any?, so callers must check the runtime type before using them,
     * unlike the BigDecimal nonce in TransactionHistory.
     */
    data class UserTransaction(
        val _id:String,
        val type: String,
        val hash: String,
        val desc: String?,
        val to: String,
        val from: String,
        val fee: Fee,
        val nonce: Any?,
        val status: Int,
        val chainId: String,
        val bip44: String,
        val time: Long,
        val confirmedOn: Long?,
        val func: String?,
        val sourceUrl: String?,
        val events: List<UserEvent>,
        val block: Any?,
        val txData: TxData?,
        val tags: List<String>?,
        val externalExplorerURL: String?,
        val aggregatedData: AggregatedData?,
        val followupTxns: List<TransactionHistory>?,
        val stuckByTxnId: String?,
        val confirmTxnId: String?,
        val scamTokens: List<TransactionToken>?,
        val context: Context?,
    )

    data class Context(
        val swapTxnContext: SwapTxnContext?,
        val alchemyQueryOrderData: AlchemyQueryOrderData?,
        val simplexEvent: SimplexEvent?,
    )

    /**
     * Used as the element type of followupTxns; here nonce and fee are required.
     */
    data class TransactionHistory(
        val hash: String,
        val type: String,
        val value: Value,
        val time: Long,
        val status: Int,
        val nonce: BigDecimal,
        val fee: Fee
    )

    /**
     * The property is named BigDecimal, the same as its type; in expressions the name resolves to
     * the property.
     */
    data class Value(
        val BigDecimal: BigDecimal,
        val number: Int
    )

    /**
     * Adding or reordering entries changes their ordinal values and the order of any when over
     * them.
     */
    enum class TransactionDirection {
        IN, OUT, DEFAULT
    }

    /**
     * Every field is a nullable String, so any arithmetic needs parsing first and must handle
     * null.
     */
    data class Fee(
        val amount: String?,
        val gasLimit: String?,
        val gasPrice: String?,
        val gasUsed: String?,
        val maxFeePerGas: String?,
        val maxPriorityFeePerGas: String?,
        val effectiveGasPrice: String?,
    )

    /**
     * object needs backticks because it is a Kotlin keyword; params and object share one type, and
     * either may be null.
     */
    data class TxData(
        val id: Int,
        val jsonrpc: String,
        val method: WalletConnect.EventName,
        val url: String?,
        val params: UnsignedRpcTransactionData?,
        val `object`: UnsignedRpcTransactionData?,
    )

    /**
     * data and prevTxId are required even when only the nested Solana txData is used; message is
     * Any? and needs a type check before use.
     */
    data class UnsignedRpcTransactionData(
        val data: String,
        val gas: String?,
        val from: String?,
        val to: String?,
        val nonce: String?,
        val value: String?,
        val prevTxId: String,
        val functionName: String?,
        val contractAddress: String?,
        val sourceUrl: String?,
        val networkType: Wallets.WalletsTypes?,
        val walletId: String?,
        val txData: SolanaUnsignedTransaction?,
        val message : Any?
    )

    data class SolanaUnsignedTransaction(
        val data: SolanaTransaction,
        val publicKey: String,
        val encoded: String,
    )

    data class SolanaTransaction(
        val recentBlockhash: String,
        val feePayer: String,
        val nonceInfo: Any?,
        val instructions: List<SolanaInstruction>,
        val signers: List<Any>
    )

    /**
     * Instruction data is a list of Int with no range check in this type.
     */
    data class SolanaInstruction(
        val keys: List<SolanaKey>,
        val programId: String,
        val data: List<Int>,
    )

    data class SolanaKey(
        val pubkey: String,
        val isSigner: Boolean,
        val isWritable: Boolean,
    )

    enum class TxDataTypes{
        NFT, TOKEN, ERC20, ERC721, ERC1155, SFT, COIN, CONTRACT
    }

    /**
     * amount is a nullable String and decimals a required Int; nothing here combines them, so any
     * scaling by decimals happens in callers.
     */
    data class AggregatedData(
        val contractAddress: String,
        val type: TxDataTypes,
        val instanceId: Int?,
        val amount: String?,
        val to: String,
        val mainEvent: UserEvent?,
        val fromWallet: Wallets.UserWallet,
        val toWallet: Wallets.UserWallet,
        val direction: TransactionDirection,
        val initiationType: ContractTransactionType,
        val currencyName: String,
        val currencySymbol: String,
        val decimals: Int,
        val label: String,
        val image: Wallets.Images?,
        val hasScamTokens: Boolean
    )

    enum class ContractTransactionType { INITIATED, EXTERNAL, AAG }

    data class SimplexEvent(
        val event_id: String?,
        val name: String?,
        val payment: SimplexPayment?,
    )

    /**
     * Unlike SimplexEvent, whose fields are all nullable, every payment field here is required.
     */
    data class SimplexPayment(
        val id: String,
        val status: String,
        val blockchain_txn_hash: String,
        val crypto_total_amount: CryptoTotalAmount,
        val partner_end_user_id: String,
    )

    data class CryptoTotalAmount(
        val amount: BigDecimal,
        val currency: String,
    )

    data class SwapTxnContext(
        val swapId: String?,
        val fromSymbol: String?,
        val toAmount: String?,
        val toSymbol: String?,
        val finalAddress: String?,
        val swapFee: String?,
        val feePrice: String?,
        val toTokenUri: String?,
    )

    /**
     * Every field is nullable, so a partially filled order still constructs.
     */
    data class AlchemyQueryOrderData(
        val amount: BigDecimal?,
        val orderNo: String?,
        val merchantOrderNo: String?,
        val address: String?,
        val payTime: String?,
        val crypto: String?,
        val network: String?,
        val cryptoPrice: BigDecimal?,
        val payType: String?,
        val cryptoQuantity: BigDecimal?,
        val cryptoAmount: BigDecimal?,
        val appId: String?,
        val fiat: String?,
        val fiatAmount: BigDecimal?,
        val status: AlchemyQueryOrderStatus?,
        val rampFee: String?,
        val side: String?,
        val orderAddress: String?,
    )

    /**
     * A null status in AlchemyQueryOrderData is separate from all six entries, so code branching
     * on status must also handle null.
     */
    enum class AlchemyQueryOrderStatus{
        PENDING, PAY_FAIL, PAY_SUCCESS, TRANSFER, CANCEL, FINISHED
    }
}
