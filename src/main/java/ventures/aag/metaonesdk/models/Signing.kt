/*
 * Groups the data shapes used for signing actions with the wallet service library. Each action has
 * a payload (such as CurrencyTransactionData or BackupChallenges), a sign-data wrapper that adds a
 * type string and a label, and an event response that pairs a library result with an
 * ErrorResponse. SignActionType holds the string value for each action kind. The types hold only
 * values and carry no behavior of their own.
 */
package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.auth.BackupChallenge
import com.cybavo.wallet.service.auth.UserState
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult

/**
 * Signing is sealed and therefore abstract, and none of the nested types extend it, so it only
 * qualifies their names, as in Signing.SigningData.
 */
sealed class Signing {
    data class SigningData(
        val type: String,
        val label: String,
        val description: String?
    )
    /**
     * Each constant's value differs from its Kotlin name, so code that compares action strings
     * must use value rather than name. For example, CURRENCY_TRANSACTION maps to
     * "currencyTransactionSign", not "CURRENCY_TRANSACTION".
     */
    enum class SignActionType(val value: String) {
        SIGN_MESSAGE("signMessage"),
        RESET_SIGNATURE("resetSignature"),
        WALLET_CREATE( "walletCreate"),
        CURRENCY_TRANSACTION("currencyTransactionSign"),
        CURRENCY_TRANSACTION_SPEED_UP("currencyTransactionSpeedUp"),
        CURRENCY_TRANSACTION_CANCEL("walletCurrencyTransactionCancel"),
        NFT_TRANSACTION("walletNFTTransactionSign"),
        NFT_TRANSACTION_SPEED_UP("walletNFTTransactionSpeedUp"),
        NFT_TRANSACTION_CANCEL("walletNFTTransactionCancel"),
        SETUP_BACKUP_CHALLENGE("setupBackupChallenge")
    }
    /**
     * callback defaults to null, so a request can be built from the pin secret and action data
     * alone.
     */
    data class SignActionRequest(
        val pinSecret: String,
        val actionData: String,
        val callback: M1EnqueueCallback<Boolean>? = null
    )
    data class CurrencyData(
        val chainId: String?,
        val externalCurrencyId: String,
        val currency: String?,
        val name: String?
    )
    data class WalletCreationData(
        val name: String,
        val currency: CurrencyData
    )
    data class ObjectData(
        val data: String
    )
    /**
     * The property is named with backticks because object is a Kotlin keyword, and Kotlin callers
     * must write it the same way.
     */
    data class SignMessageData(
        val id: Number,
        val type: String,
        val `object`: ObjectData,
        val externalWalletId: String,
        val url: String,
    )
    /**
     * Only memo, externalWalletId, prevTxId and context may be null; every other field must be
     * supplied.
     */
    data class CurrencyTransactionData(
        val walletId: String,
        val chainId: String,
        val bip44: String,
        val contractAddress: String,
        val receiverAddress: String,
        val amount: String,
        val memo: String?,
        val senderAddress: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val prevTxId: String?,
        val context: Transactions.Context?
    )
    data class CurrencyTransactionCancelData(
        val fromWalletId: String,
        val chainId: String,
        val bip44: String,
        val contractAddress: String,
        val txid: String,
        val transactionFee: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val context: Transactions.Context?
    )
    /**
     * response, tx and error are all nullable, so each reader must handle any of them being
     * absent.
     */
    data class CurrencyTransactionEventResponse(
        val response: CreateTransactionResult?,
        val tx: CurrencyTransactionSignData?,
        val error: ErrorResponse?
    )
    /**
     * The non-null request field keeps the originating cancel data available even when result is
     * null.
     */
    data class CancelTransactionEventResponse(
        val request: CurrencyTransactionCancelData,
        val result: ReplaceTransactionResult?,
        val error: ErrorResponse?
    )
    data class NFTTransactionEventResponse(
        val response: CreateTransactionResult?,
        val tx: NFTTransactionSignData?,
        val error: ErrorResponse?,
    )
    data class WalletCreateSign(
        val data: WalletCreationData
    )
    /**
     * Wraps the transaction payload with the same type, label and description fields as
     * SigningData, and adds optional gasPrice, gasLimit and nonce values.
     */
    data class CurrencyTransactionSignData(
        val data: CurrencyTransactionData,
        val type: String,
        val label: String,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?
    )
    data class CurrencyTransactionCancelSignData(
        val data: CurrencyTransactionCancelData,
        val type: String,
        val label: String
    )
    data class NFTTransactionData(
        val walletId: String,
        val chainId: String,
        val bip44: String,
        val contractAddress: String,
        val receiverAddress: String,
        val instanceId: String,
        val type: String,
        val memo: String?,
        val amount: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val prevTxId: String?
    )
    /**
     * The nullable contractAddress here is separate from the non-null contractAddress inside data.
     */
    data class NFTTransactionSignData(
        val data: NFTTransactionData,
        val type: String,
        val label: String,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?,
        val contractAddress: String?
    )
    /**
     * Three fixed fields mean exactly three challenges are always supplied together.
     */
    data class BackupChallenges(
        val challenge1: BackupChallenge,
        val challenge2: BackupChallenge,
        val challenge3: BackupChallenge
    )
    data class SetUpBackupChallengeSignData(
        val data: BackupChallenges,
        val type: String,
        val label: String
    )

    data class SetUpBackupChallengeEventResponse(
        val response: SetupBackupChallengeResult?,
        val userState: UserState?,
        val error: ErrorResponse?
    )
    /**
     * Uses the same BackupChallenges payload as SetUpBackupChallengeSignData, but here label may
     * be null.
     */
    data class ResetSignatureSignData(
        val data: BackupChallenges,
        val type: String,
        val label: String?
    )
    data class SignMessageResult(
        val signedMessage: String
    )
    /**
     * Both fields are nullable, so a reader checks response and error separately.
     */
    data class SignMessageEventResponse(
        val response: SignMessageResult?,
        val error: ErrorResponse?,
    )
}
