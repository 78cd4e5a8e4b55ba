/*
 * Routes signing requests, whose JSON payload is decoded with Gson, to wallet operations and
 * reports the outcome to the web view and to the request's optional M1EnqueueCallback. signAction
 * decodes actionData once only to read its type, then hands the same request to a private handler
 * that decodes the same JSON again into a model for that action. Each handler catches any
 * Throwable and reports it through onError. Wallet creation, message signing and backup setup
 * report success themselves after their results arrive. Currency, NFT and cancel handlers pass the
 * callback into a signing-callback object and do not call onSuccess themselves.
 */
package ventures.aag.metaonesdk.services

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ventures.aag.metaonesdk.M1Application
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.NFT
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebView

class SigningService {
    /**
     * This shared instance is used only to resolve external wallets; every other wallet call
     * builds a fresh WalletService.
     */
    private val walletService = WalletService()
    private val gson = Gson()

    /**
     * Gson returns null for a null message, and T may be nullable, so a caller that reads fields
     * from the result throws; the handlers' catch blocks turn that into onError.
     */
    fun <T: Any?>parseSigningData(message: String?, dataClass: Class<T>?): T {
        return gson.fromJson(message, dataClass)
    }

    suspend fun signAction(signActionRequest: Signing.SignActionRequest){
        // This decode sits outside any try block, so malformed JSON throws to the caller of
        // signAction and no callback is notified.
        val signData = parseSigningData(signActionRequest.actionData, Signing.SigningData::class.java)
        // The when has no else branch, so an unrecognised type does nothing and the callback is
        // never invoked.
        when (signData.type){
            Signing.SignActionType.WALLET_CREATE.value -> {
                walletCreateSign(signActionRequest)
            }
            // Speed-up requests take exactly the same path as ordinary currency transfers.
            Signing.SignActionType.CURRENCY_TRANSACTION.value, Signing.SignActionType.CURRENCY_TRANSACTION_SPEED_UP.value -> {
                currencyTransactionSign(signActionRequest)
            }
            // NFT and currency cancellations share one handler and one data model.
            Signing.SignActionType.NFT_TRANSACTION_CANCEL.value, Signing.SignActionType.CURRENCY_TRANSACTION_CANCEL.value -> cancelCurrencyTransaction(signActionRequest)
            Signing.SignActionType.SIGN_MESSAGE.value -> signMessage(signActionRequest)
            Signing.SignActionType.SETUP_BACKUP_CHALLENGE.value -> setupBackupChallenge(signActionRequest)

            Signing.SignActionType.NFT_TRANSACTION.value, Signing.SignActionType.NFT_TRANSACTION_SPEED_UP.value -> nftTransactionSign(signActionRequest)
        }

    }


    private suspend fun walletCreateSign(signActionRequest: Signing.SignActionRequest) {
        val callback: M1EnqueueCallback<Boolean>? = signActionRequest.callback
        try {
            val walletCreateSigningData: Signing.WalletCreateSign =
                parseSigningData(signActionRequest.actionData, Signing.WalletCreateSign::class.java)
            val walletCreateData: Signing.WalletCreationData = walletCreateSigningData.data
            // The adjusted id comes back as a string and is converted with toLong below; a
            // non-numeric value throws NumberFormatException, which the catch reports as onError.
            val adjustedExternalCurrencyId = CurrencyHelper.getAdjustedExternalCurrencyId(walletCreateData.currency.chainId.toString(), walletCreateData.currency.externalCurrencyId)

            val returnWallet = WalletService().createWalletAsync(
                adjustedExternalCurrencyId.toLong(),
                null,
                0,
                walletCreateData.name,
                signActionRequest.pinSecret,
                extras = null
            )
            // The full wallet list is fetched after creation so the web view receives the new
            // wallet id together with the updated list.
            val allWalletsResult = WalletService().getAllWalletsAsync()

            // If either call returns null, no web view update happens and a generic wallet error
            // is reported.
            if (allWalletsResult != null && returnWallet != null) {
                M1WebView.createdWallet(
                    returnWallet.walletId.toString(),
                    allWalletsResult.wallets
                )
                callback?.onSuccess(true)
            }else{
                callback?.onError(ErrorResponse.fromWalletErrorString(null))
            }
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    /**
     * Case-sensitive suffix test: any value ending in "SpeedUp" matches, while one ending in
     * "speedup" does not.
     */
    internal fun isSpeedUpTx(value: String): Boolean {
        return value.endsWith("SpeedUp")
    }

    private fun isCancelTx(value: String): Boolean {
        return value.endsWith("Cancel")
    }

    // Currency transactions
    private suspend fun currencyTransactionSign(signActionRequest: Signing.SignActionRequest) {
        val callback: M1EnqueueCallback<Boolean>? = signActionRequest.callback
        try {
            // Parse action data
            val currencySignData = parseSigningData(
                signActionRequest.actionData, Signing.CurrencyTransactionSignData::class.java)

            // Parse data object
            val currencyTxData = currencySignData.data

            // Get wallet id
            var walletId = currencyTxData.externalWalletId
            // A contract address replaces externalWalletId with the resolved token wallet, even
            // when externalWalletId is already set.
            if (currencyTxData.contractAddress != null) {
                walletId = walletService.getExternalWallet(
                    currencyTxData.chainId,
                    currencyTxData.bip44,
                    currencyTxData.contractAddress,
                    currencyTxData.parentWalletAddress,
                    currencyTxData.parentWalletExternalId,
                    signActionRequest.pinSecret,
                    null)
            }

            // Keys are added only when the optional values are present, so an empty map means no
            // nonce or gas-limit override.
            val extra: MutableMap<String?, Any?> = mutableMapOf()

            currencySignData.nonce?.let { extra.put("custom_nonce", it) }
            // The gas limit is converted to Long before it is stored.
            currencySignData.gasLimit?.let { extra.put("custom_gas_limit", it.toLong()) }

            // A null wallet id becomes 0, and a missing gas price or description becomes an empty
            // string. The outcome arrives later through CurrencyTransactionSignCallback, which
            // receives this service and the decoded data.
            WalletService().signCurrencyTransaction(
                walletId?.toLong() ?: 0,
                currencyTxData.receiverAddress,
                currencyTxData.amount,
                currencySignData.gasPrice ?: "",
                currencySignData.description ?: "",
                signActionRequest.pinSecret,
                extra,
                CurrencyTransactionSignCallback(this, currencySignData, callback))

        } catch (e: Throwable) {
            Log.e("currencyTransactionSign-e", e.toString())
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    // Cancel currency and NFT transactions
    private suspend fun cancelCurrencyTransaction(signActionRequest: Signing.SignActionRequest) {
        val callback: M1EnqueueCallback<Boolean>? = signActionRequest.callback
        try {
            // Parse action data
            val currencySignData = parseSigningData(signActionRequest.actionData, Signing.CurrencyTransactionCancelSignData::class.java)

            // Parse data object
            val currencyCancelTxData = currencySignData.data

            var walletId:String? = currencyCancelTxData.externalWalletId
            // Wallet resolution follows the same rule as currency transfers: a contract address
            // always overrides the supplied id.
            if (currencyCancelTxData.contractAddress != null) {
                walletId = walletService.getExternalWallet(
                    currencyCancelTxData.chainId,
                    currencyCancelTxData.bip44,
                    currencyCancelTxData.contractAddress,
                    currencyCancelTxData.parentWalletAddress,
                    currencyCancelTxData.parentWalletExternalId,
                    signActionRequest.pinSecret,
                    null)
            }

            // Unlike the transfer callbacks, the cancel callback gets only the decoded data and
            // the caller's callback, not this service.
            WalletService().signCancelTransaction(
                walletId?.toLong() ?: 0,
                currencyCancelTxData.txid,
                currencyCancelTxData.transactionFee,
                signActionRequest.pinSecret,
                CancelCurrencyTransactionCallback(currencyCancelTxData, callback))

        } catch (e: Throwable) {
            Log.e("cancelTransactionSign-e", e.toString())
            callback?.onError(ErrorResponse.fromThrowable(e))

        }
    }

    // NFT transactions
    private suspend fun nftTransactionSign(signActionRequest: Signing.SignActionRequest) {
        val callback: M1EnqueueCallback<Boolean>? = signActionRequest.callback
        try {

            // Parse action data
            val nftSignData = parseSigningData(signActionRequest.actionData, Signing.NFTTransactionSignData::class.java)

            // Parse data object
            val nftTxData = nftSignData.data

            // The full decoded transaction data is written to the log at error level.
            Log.e("data", nftTxData.toString())

            var walletId = nftTxData.externalWalletId
            // Unlike currency transfers, resolution happens only when no external wallet id was
            // supplied, so the last argument passed here is always null.
            if (walletId == null && nftTxData.contractAddress != null) {
                walletId = walletService.getExternalWallet(
                    nftTxData.chainId,
                    nftTxData.bip44,
                    nftTxData.contractAddress,
                    nftTxData.parentWalletAddress,
                    nftTxData.parentWalletExternalId,
                    signActionRequest.pinSecret,
                    nftTxData.externalWalletId
                )
            }

            // For the NFT type the instance id is sent as the amount. For example, type NFT with
            // instanceId "42" sends "42". Other types send the amount field, which for SFT is the
            // quantity.
            val amount = if (nftTxData.type == NFT.NFTTypes.NFT.value) nftTxData.instanceId else nftTxData.amount
            val extra: MutableMap<String?, Any?> = mutableMapOf()

            // Semi-fungible tokens also carry the token id
            if (nftTxData.type == NFT.NFTTypes.SFT.value) {
                // For SFT the amount is the quantity, so the instance id travels separately under
                // "token_id".
                extra.put("token_id", nftTxData.instanceId)
            }
            nftSignData.nonce?.let { extra.put("custom_nonce", it) }
            nftSignData.gasLimit?.let { extra.put("custom_gas_limit", it.toLong()) }

            // NFT transfers reuse the currency signing call; the token details travel only in
            // amount and extra.
            WalletService().signCurrencyTransaction(
                walletId?.toLong() ?: 0,
                nftTxData.receiverAddress,
                amount,
                nftSignData.gasPrice ?: "",
                nftSignData.description ?: "",
                signActionRequest.pinSecret,
                extra,
                NftTransactionSignCallback(this, nftSignData, callback))

        } catch (e: Throwable) {
            Log.e("nftTransactionSign-error", e.toString())
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    // Sign Message
    private suspend fun signMessage(signActionRequest: Signing.SignActionRequest) {
        val callback: M1EnqueueCallback<Boolean>? = signActionRequest.callback
        try {
            // Parse action data
            val signMessageData = parseSigningData(signActionRequest.actionData, Signing.SignMessageData::class.java)
            // Parse data object
            val messageData = signMessageData.`object`.data

            // The result is returned here and a response callback is also passed; this method
            // itself acts on the returned value.
            val result = WalletService().signMessage(
                signMessageData.externalWalletId.toLong(),
                messageData,
                signActionRequest.pinSecret,
                null,
                callback = SignMessageResponseCallback(callback)
            )

            // On success the order is: report to the caller, push the signature to the web view,
            // show a Toast, then navigate back.
            if (result != null) {
                callback?.onSuccess(true)
                M1WebView.signedMessage(result.signedMessage)
                // If currentActivity is null the cast throws, and the catch then sends onError
                // even though onSuccess was already delivered.
                Toast.makeText(
                    M1Application.currentActivity as Context,
                    "Message signed - ${result.signedMessage}",
                    Toast.LENGTH_LONG
                ).show()
                M1Application.currentActivity?.onBackPressed()
            } else {
                callback?.onError(ErrorResponse.fromWalletErrorString(null))
            }

        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    /**
     * Runs getUserStateBlock on Dispatchers.Default and suspends the caller until its result,
     * which may be null, is available.
     */
    private suspend fun getUserState(callback: Callback<GetUserStateResult>): GetUserStateResult? = withContext(Dispatchers.Default) { getUserStateBlock(callback) }


    // SecretBackup
    private suspend fun setupBackupChallenge(signActionRequest: Signing.SignActionRequest) {
        val callback: M1EnqueueCallback<Boolean>? = signActionRequest.callback
        try {
            // Parse action data
            val setupBackupChallengeData = parseSigningData(signActionRequest.actionData, Signing.SetUpBackupChallengeSignData::class.java)
            val signData = setupBackupChallengeData.data
            // The challenge is set up first; the user state read afterwards should reflect it.
            val result = WalletService().setupBackupChallenge(
                signActionRequest.pinSecret,
                signData,
                callback = SetupBackupChallengeResponseCallback(callback)
            )
            // FetchUserStateCallback wraps the same caller callback, so a failure while fetching
            // the state can also reach the caller.
            val userStateResult = getUserState(FetchUserStateCallback(callback))

            // Both the setup result and the user state must be non-null before the web view is
            // updated and success is reported.
            if (result != null && userStateResult != null) {
                M1WebView.setupBackupChallenge(
                    result,
                    userStateResult.userState,
                    null
                )
                callback?.onSuccess(true)
            } else {
                callback?.onError(ErrorResponse.fromWalletErrorString(null))
            }

        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    companion object {
        /**
         * Available as SigningService.SIGNING_ACTION_DATA without an instance.
         */
        const val SIGNING_ACTION_DATA = "SIGNING_ACTION_DATA"
    }
}
