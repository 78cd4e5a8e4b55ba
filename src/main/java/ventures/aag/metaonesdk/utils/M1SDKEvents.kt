/*
 * JavaScript bridge for a web view. Page script can use it to read session, config, language,
 * theme and inset data, and to start signing screens, restore-question lookups, clipboard copies,
 * sharing and closing. Every entry point except exit first checks M1WebView.isValidCurrentSource()
 * and returns an empty string or does nothing when that check fails. Results that depend on wallet
 * calls come back later through M1WebView methods, not as return values. Screens are started from
 * M1Application.currentActivity, with the raw JSON payload attached under
 * SigningService.SIGNING_ACTION_DATA.
 */
package ventures.aag.metaonesdk.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.webkit.JavascriptInterface

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult
import com.cybavo.wallet.service.auth.results.VerifyRestoreQuestionsResult
import com.google.gson.Gson

import unnamed.AESUtil
import unnamed.GlobalMessageData
import unnamed.GlobalMessageView
import unnamed.StorageService

import ventures.aag.metaonesdk.M1Application
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.activities.ConfirmTransactionActivity
import ventures.aag.metaonesdk.activities.ResetSignatureActivity
import ventures.aag.metaonesdk.activities.SignMessageActivity
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.WebView
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.services.WalletService

class M1SDKEvents {

    companion object {
        const val INTERFACE_NAME = "M1SDKEvents"
    }
    private val gson = Gson()

    /**
     * Attaches the message, if present, as the signing payload extra, then launches the intent
     * with a slide-up transition. With no current activity, nothing is launched and the intent is
     * dropped.
     */
    private fun startActivity(intent: Intent, message: String?) {
                val currentActivity = M1Application.currentActivity

                val bundle = Bundle()
                if (message != null) {
                    bundle.putString(SigningService.SIGNING_ACTION_DATA, message)
                }

                intent.putExtras(bundle)

                currentActivity?.startActivity(intent)
                currentActivity?.overridePendingTransition(R.anim.slide_up, R.anim.slide_none)

    }

    /**
     * Verifies the restore answers held in the payload's data field. Only on success does it
     * report to the page and open ResetSignatureActivity with the original message. On failure it
     * shows the error and reports it to the page instead.
     */
    private fun resetSignatureSigning(message: String) {
        val signingService = SigningService()
        val signData = signingService.parseSigningData(message, Signing.ResetSignatureSignData::class.java)

        val walletService = WalletService()

        walletService.verifyRestoreQuestions(signData.data, object : Callback<VerifyRestoreQuestionsResult> {
            override fun onError(error: Throwable) {
                val errorBody = ErrorResponse.fromWalletErrorString(error.message)
                Helpers.showErrorMessage(errorBody.error)
                M1WebView.resetSignature(false, false, errorBody)
            }

            override fun onResult(result: VerifyRestoreQuestionsResult?) {

                M1WebView.resetSignature(true, false, null)

                val intent = Intent(M1Application.currentActivity, ResetSignatureActivity::class.java)
                startActivity(intent, message)
            }
        })
    }

    @JavascriptInterface
    fun setGlobalMessage(message: String) {

        if (!isValidRequest()) {
            return
        }

        // Malformed JSON makes Gson throw JsonSyntaxException, and nothing here catches it.
        val data = gson.fromJson(message, GlobalMessageData::class.java)
        GlobalMessageView.setGlobalMessage(data)
    }


    /**
     * Shared gate for the bridge calls: it passes only when M1WebView reports the current page
     * source as valid.
     */
    private  fun isValidRequest(): Boolean {
        return M1WebView.isValidCurrentSource()
    }


    @JavascriptInterface
    fun createSigning(message: String) {

        if (!isValidRequest()) {
            return
        }

        // Returns before parsing when there is no foreground activity to launch from.
        val currentActivity = M1Application.currentActivity ?: return
        val signData = gson.fromJson(message, Signing.SigningData::class.java)

        // The screen is chosen by payload type: sign-message opens SignMessageActivity, and
        // reset-signature first goes through answer verification. Anything else, including a null
        // payload or a missing type, opens ConfirmTransactionActivity. Every screen receives the
        // original JSON string, not the parsed object.
        when (signData?.type) {
            Signing.SignActionType.SIGN_MESSAGE.value -> {
                val intent = Intent(currentActivity, SignMessageActivity::class.java)
                startActivity(intent, message)
            }
            Signing.SignActionType.RESET_SIGNATURE.value -> {
                resetSignatureSigning(message)
            }
            else -> {
                val intent = Intent(currentActivity, ConfirmTransactionActivity::class.java)
                startActivity(intent, message)
            }
        }
    }


    /**
     * Returns the session (token, expiry, user state, profile, device id and realm) as JSON
     * encrypted with the key the caller supplies. It returns an empty string when the source is
     * invalid, the session is unauthorised, or the session is about to expire.
     */
    @JavascriptInterface
    fun initSession(encryptionKey: String): String {
        
        if (!isValidRequest() || (StorageService.getSessionActivityStatus() == SessionActivityStatus.UNAUTHORISED)) {
            return ""
        }
        // Close instead of handing out a session that expires within 10 seconds
        if ((StorageService.getExpiresAt() ?: 0L) < (currentTimeUnix() + 10)) {
            // A missing expiry counts as 0, so it also closes the screen. For example, with expiry
            // 1000 and now 995, 1000 < 1005, so exit runs and an empty string is returned.
            exit()
            return ""
        }
        val accessToken = StorageService.getAccessToken()
        val realm = "SHARE"
        val expireAt = StorageService.getExpiresAt()
        val userState = StorageService.getUserState()
        val userProfile = StorageService.getUserProfile()
        // ANDROID_ID is read through the current activity's resolver. With no activity, the
        // resolver argument is null.
        val uniqueId = Settings.Secure.getString(M1Application.currentActivity?.applicationContext?.contentResolver, Settings.Secure.ANDROID_ID)

        val sessionData = WebView.WebViewSessionData(accessToken, expireAt?.toString(), userState, userProfile, uniqueId, realm)
        val sessionDataJson = gson.toJson(sessionData)

        return AESUtil.encrypt(sessionDataJson, encryptionKey)
    }

    @JavascriptInterface
    fun getConfig(): String {
        if (!isValidRequest()) {
            return ""
        }
        return gson.toJson(AppRepository.getAppConfig())
    }


    @JavascriptInterface
    fun getSafeAreaInsets(): String {
        if (!isValidRequest()) {
            return ""
        }

        val currentActivity = M1Application.currentActivity
        // Landscape reports a top inset of 20 and zero on the other sides. Portrait, or no current
        // activity, gives all zeros.
        val edgeInsets: EdgesInsets = if (currentActivity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EdgesInsets(20, 0, 0, 0)
        } else {
             EdgesInsets(0, 0, 0, 0)
        }

        return StringUtil.stringifyJson(edgeInsets)
    }


    @JavascriptInterface
    fun getRestoreQuestions() {
        if (!isValidRequest()) {
            return
        }

        val walletService = WalletService()
        walletService.getRestoreQuestions(object : Callback<GetRestoreQuestionsResult> {
            override fun onError(error: Throwable) {
                // A null message becomes the text "null" through toString() before it is parsed.
                M1WebView.postRestoreQuestions(null, ErrorResponse.fromWalletErrorString(error.message.toString()))
            }

            override fun onResult(result: GetRestoreQuestionsResult) {
                M1WebView.postRestoreQuestions(result, null)
            }
        })
    }

    @JavascriptInterface
    fun getCurrentLanguage(): String {
        if (!isValidRequest()) {
            return ""
        }
        return Helpers.convertWebClientLanguageCode(AppRepository.currentLanguageCode)
    }

    @JavascriptInterface
    fun getCurrentTheme(): String {
        if (!isValidRequest()) {
            return ""
        }
        return Helpers.convertWebClientTheme(AppRepository.currentTheme)
    }


    @JavascriptInterface
    fun copyToClipboard(text: String) {
        val context = M1Application.applicationContext()

        if (!isValidRequest() || context == null) {
            return
        }
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // The clip label is fixed; only the copied text comes from the page.
        val clipData = ClipData.newPlainText("text", text)
        clipboardManager.setPrimaryClip(clipData)

    }

    @JavascriptInterface
    fun shareText(title: String, message: String) {
        val context = M1Application.applicationContext()

        if (!isValidRequest() || context == null) {
            return
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)

        // The title serves as both the share subject and the chooser heading. The chooser is
        // started with no payload and, like the other screens, needs a current activity.
        val chooserIntent = Intent.createChooser(shareIntent, title)
        startActivity(chooserIntent, null)
    }


    @JavascriptInterface
    fun exit() {

        M1Application.currentActivity?.finish()
        M1Application.currentActivity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

}
