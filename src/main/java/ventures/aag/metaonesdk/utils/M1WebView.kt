/*
 * Pushes SDK results to the web client by turning each one into a string and dispatching it as a
 * named CustomEvent on window inside the WebView held by M1Application. Most public methods build
 * a payload object, serialize it with Gson and hand the JSON to sendEventToWebView. Theme and
 * locale updates instead send the string returned by a Helpers conversion. Wallet creation, signed
 * currency and NFT transactions, cancellation and backup-challenge setup also close the current
 * screen with onBackPressed after sending. isValidCurrentSource compares the host of
 * M1Application.currentSource with the host of the configured web SDK URL.
 */
package ventures.aag.metaonesdk.utils

import com.cybavo.wallet.service.auth.UserState
import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import com.cybavo.wallet.service.wallet.Wallet
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult
import com.google.gson.Gson
import java.net.URI
import org.json.JSONObject
import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.M1Application
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.services.SigningService

object M1WebView {
    /**
     * Each constant becomes the CustomEvent type passed to window.dispatchEvent, so renaming one
     * changes the event name the page receives.
     */
    private const val THEME_EVENT_NAME = "m1SDKTheme"
    private const val LOCALE_EVENT_NAME = "m1SDKLocale"
    private const val WALLET_CREATE_EVENT_NAME = "m1SDKWalletCreate"
    private const val CURRENCY_TRANSACTION_EVENT_NAME = "m1SDKCurrencyTransaction"
    private const val CURRENCY_TRANSACTION_SPEED_UP_EVENT_NAME = "m1SDKCurrencyTransactionSpeedUp"
    private const val CANCEL_TRANSACTION_EVENT_NAME = "m1SDKCancelTransaction"
    private const val NFT_TRANSACTION_EVENT_NAME = "m1SDKNFTTransaction"
    private const val SIGN_MESSAGE_EVENT_NAME = "m1SDKMessage"

    private const val SETUP_BACKUP_CHALLENGE_EVENT_NAME = "m1SDKSetupBackupChallenge"
    private const val POST_RESTORE_QUESTIONS_EVENT_NAME = "m1SDKPostRestoreQuestions"
    private const val RESET_SIGNATURE_EVENT_NAME = "m1SDKResetSignature"

    /**
     * The string returned by Helpers.convertWebClientTheme is sent as the event detail without
     * going through Gson.
     */
    fun setCurrentTheme(id: Int) {
        val eventData = Helpers.convertWebClientTheme(id)
        sendEventToWebView(THEME_EVENT_NAME, eventData)
    }

    private fun getDomain(url: String): String {
        return try {
            val uri = URI(url)
            val domain = uri.host
            domain?.removePrefix("www.") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The non-null assertion throws if M1Application.currentSource has not been set, so it must be
     * assigned before this is called.
     */
    fun isValidCurrentSource(): Boolean {
        return isValidSource(M1Application.currentSource!!)
    }

    private fun isValidSource(url: String) : Boolean {
        val defaultDomain =  getDomain(ConfigProvider.WEB_SDK_URL)
        val givenDomain =  getDomain(url)
        return defaultDomain == givenDomain || url == "internal"
    }

    fun setCurrentLanguage(locale: String) {
        val eventData = Helpers.convertWebClientLanguageCode(locale)
        sendEventToWebView(LOCALE_EVENT_NAME, eventData)
    }

    fun createdWallet(
        walletId: String,
        wallets: Array<Wallet>
    ) {
        val data = WalletCreationData(walletId = walletId, wallets = wallets)
        val jsonData = Gson().toJson(data)
        sendEventToWebView(WALLET_CREATE_EVENT_NAME, jsonData)
        // The back press is skipped silently when no activity is current.
        M1Application.currentActivity?.onBackPressed()
    }

    fun signedCurrencyTransaction(
        type: String,
        response: CreateTransactionResult,
        tx: Signing.CurrencyTransactionSignData
    ) {
        val data = Signing.CurrencyTransactionEventResponse(
            response = response,
            tx = tx,
            error = null
        )
        // Any type other than the currency-transaction value is reported as a speed-up event, not
        // just the speed-up value itself.
        val event = if (type == Signing.SignActionType.CURRENCY_TRANSACTION.value) CURRENCY_TRANSACTION_EVENT_NAME else CURRENCY_TRANSACTION_SPEED_UP_EVENT_NAME
        val jsonData = Gson().toJson(data)
        sendEventToWebView(event, jsonData)
        M1Application.currentActivity?.onBackPressed()
    }

    fun signedCancelTransaction(
        request: Signing.CurrencyTransactionCancelData,
        result: ReplaceTransactionResult?,
        error: ErrorResponse?
    ) {
        // Result and error are passed through unchanged, so this one call reports both success and
        // failure and closes the screen either way.
        val data = Signing.CancelTransactionEventResponse(request = request, result = result, error = error)
        val jsonData = Gson().toJson(data)
        sendEventToWebView(CANCEL_TRANSACTION_EVENT_NAME, jsonData)
        M1Application.currentActivity?.onBackPressed()
    }

    fun signedNFTTransaction(
        response: CreateTransactionResult,
        tx: Signing.NFTTransactionSignData
    ) {
        val data = Signing.NFTTransactionEventResponse(
            response = response,
            tx = tx,
            error = null
        )
        val jsonData = Gson().toJson(data)
        sendEventToWebView(NFT_TRANSACTION_EVENT_NAME, jsonData)
        M1Application.currentActivity?.onBackPressed()
    }

    fun transactionError(
        actionData: String,
        response: ErrorResponse
    ) {
        // Only the type field of the parsed action is read. Types other than the two matched below
        // send no event, and no branch here closes the screen.
        val action =
            SigningService().parseSigningData(actionData, Signing.SigningData::class.java)
        when (action.type) {
            Signing.SignActionType.CURRENCY_TRANSACTION.value -> signCurrencyTransactionError(response)
            Signing.SignActionType.CURRENCY_TRANSACTION_SPEED_UP.value -> signCurrencyTransactionSpeedUpError(response)
        }
    }

    private fun signCurrencyTransactionError(
        response: ErrorResponse
    ) {
        // Error payload with response and tx left null; default Gson leaves those fields out of
        // the JSON.
        val data = Signing.CurrencyTransactionEventResponse(
            response = null,
            tx = null,
            error = response
        )
        val jsonData = Gson().toJson(data)
        sendEventToWebView(CURRENCY_TRANSACTION_EVENT_NAME, jsonData)
    }

    private fun signCurrencyTransactionSpeedUpError(
        response: ErrorResponse
    ) {
        val data = Signing.CurrencyTransactionEventResponse(
            response = null,
            tx = null,
            error = response
        )
        val jsonData = Gson().toJson(data)
        sendEventToWebView(CURRENCY_TRANSACTION_SPEED_UP_EVENT_NAME, jsonData)
    }

    /**
     * Unlike the transaction results, message signing sends its event without closing the current
     * screen.
     */
    fun signedMessage(signedMessage: String) {
        val data = Signing.SignMessageEventResponse(
            response = Signing.SignMessageResult(signedMessage),
            error = null
        )
        sendEventToWebView(SIGN_MESSAGE_EVENT_NAME, Gson().toJson(data))
    }

    fun signMessageError(response: ErrorResponse) {
        val data = Signing.SignMessageEventResponse(
            response = null,
            error = response
        )
        val jsonData = Gson().toJson(data)
        sendEventToWebView(SIGN_MESSAGE_EVENT_NAME, jsonData)
    }

    fun setupBackupChallenge(
        response: SetupBackupChallengeResult?,
        userState: UserState?,
        error: ErrorResponse?
    ) {
        // Success and failure share one payload, and the screen is closed in both cases.
        val data = Signing.SetUpBackupChallengeEventResponse(
            response = response,
            userState = userState,
            error = error
        )
        val jsonData = Gson().toJson(data)
        sendEventToWebView(SETUP_BACKUP_CHALLENGE_EVENT_NAME, jsonData)
        M1Application.currentActivity?.onBackPressed()
    }

    /**
     * Sends the event but leaves the current screen open.
     */
    fun postRestoreQuestions(response: GetRestoreQuestionsResult?, error: ErrorResponse?) {
        val data = PostRestoreQuestionsEvent(response = response, error = error)
        val jsonData = Gson().toJson(data)
        sendEventToWebView(POST_RESTORE_QUESTIONS_EVENT_NAME, jsonData)
    }

    fun resetSignature(
        verified: Boolean, response: Boolean, error: ErrorResponse?
    ) {
        val data =
            ResetSignatureEvent(
                verifiedSecurityAnswers = verified,
                response = response,
                error = error
            )
        val jsonData = Gson().toJson(data)
        sendEventToWebView(RESET_SIGNATURE_EVENT_NAME, jsonData)
    }

    private fun sendEventToWebView(
        eventName: String,
        eventData: String
    ) {
        val webView = M1Application.m1WebView
        val currentActivity = M1Application.currentActivity
        // If either the WebView or the activity is missing, the event is dropped with no retry and
        // no error.
        if (webView != null && currentActivity != null) {
            // The payload is quoted as a JS string literal so its content cannot break out of the script
            val javascriptCode = "window.dispatchEvent(new CustomEvent('$eventName', { detail: ${JSONObject.quote(eventData)} }))"
            // evaluateJavascript has to be called on the UI thread, so the call is posted through
            // the activity. The null callback discards the script's return value.
            currentActivity.runOnUiThread {
                webView.evaluateJavascript(javascriptCode, null)
            }
        }
    }
}
