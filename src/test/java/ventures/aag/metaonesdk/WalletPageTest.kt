/*
 * Checks what WalletActivity's page bridge answers and sends. openWalletPage signs a seeded user
 * in, sets a PIN if needed, opens the wallet through the SDK and keeps the ActivityController. The
 * webView and page getters read M1Application.m1WebView on every access, so they follow a
 * recreated activity. The tests cover the encrypted session handed to the page, the synchronous
 * bridge calls and the events they trigger, back navigation inside the page, refusal of a page
 * from another host, and theme and language changes that are stored, sent to the page and followed
 * by recreation.
 */
package ventures.aag.metaonesdk

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cybavo.wallet.service.api.Callback
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.AESUtil
import unnamed.AppConfig
import unnamed.GlobalMessageView
import unnamed.StorageService
import ventures.aag.metaonesdk.activities.WalletActivity
import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.api.UserApiModel
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.WalletService
import ventures.aag.metaonesdk.utils.M1SDKEvents
import com.cybavo.wallet.service.auth.UserState
import java.util.Locale

/** The wallet page's side of WalletActivity: M1SDKEvents calls and the events M1WebView sends. */
class WalletPageTest : SdkTest() {
    private lateinit var sdk: MetaOneSDKManager
    private lateinit var controller: ActivityController<WalletActivity>
    private val webView: WebView get() = M1Application.m1WebView!!
    private val page: M1SDKEvents get() = shadowOf(webView).getJavascriptInterface(M1SDKEvents.INTERFACE_NAME) as M1SDKEvents

    /** Records a wallet (CYBAVO) callback. */
    private class Got<T> : Callback<T> {
        /**
         * done is set on a result and on an error alike, so a waiter stops on either one.
         */
        var done = false
        var result: T? = null
        var error: Throwable? = null
        override fun onResult(result: T) { this.result = result; done = true }
        override fun onError(error: Throwable) { this.error = error; done = true }
    }

    /**
     * Starts the wallet-service call and waits through SdkTest.await until it answers; the
     * returned Got holds either the result or the error.
     */
    private fun <T> wallet(call: (Callback<T>) -> Unit): Got<T> = Got<T>().also { call(it); await { it.done } }

    /** dave signed in with a PIN and his state cached, the wallet opened through the SDK. */
    private fun openWalletPage(): WalletActivity {
        sdk = signIn("dave")
        // A PIN is set only if the user has none, and the state is read again afterwards so that
        // the cached state shows the PIN.
        if (!wallet { WalletService().getUserState(it) }.result!!.userState.setPin) {
            val pin = wallet<Boolean> { WalletService().setupPinCode("135792", it) }
            assertEquals("pin: ${pin.error}", true, pin.result)
            wallet { WalletService().getUserState(it) }
        }
        assertTrue(StorageService.getUserState()!!.setPin)
        sdk.openWallet()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, intent.component!!.className)
        // The controller is kept so a test can detect recreation by comparing controller.get()
        // with an earlier instance.
        controller = Robolectric.buildActivity(WalletActivity::class.java, intent).setup()
        return controller.get()
    }

    @Test
    fun initSessionHandsTheEncryptedSessionToThePage() {
        val activity = openWalletPage()
        // Fetching the user data caches the profile that the session below includes.
        val profile = Outcome<Pair<UserApiModel.GetProfileResponse, UserState>>().also { sdk.setupUserData(it) }.awaitValue().first
        // initSession encrypts with this 16-character key, and AESUtil.decrypt with the same key
        // yields the session JSON.
        val key = "0123456789abcdef"

        val session = JSONObject(AESUtil.decrypt(page.initSession(key), key))
        assertEquals(StorageService.getAccessToken(), session.getString("accessToken"))
        assertTrue(session.getString("accessToken").isNotEmpty())
        assertEquals("SHARE", session.getString("realm"))
        // expireAt is compared as text with the stored expiry.
        assertEquals(StorageService.getExpiresAt().toString(), session.getString("expireAt"))
        assertEquals("dave@example.com", profile.profile.email)
        assertEquals("dave@example.com", session.getJSONObject("userProfile").getJSONObject("profile").getString("email"))
        assertTrue(session.getJSONObject("userState").getBoolean("setPin"))

        // A session about to expire is not handed out: the screen closes.
        StorageService.initNewSession(AuthApiModel.AuthResponse(StorageService.getAccessToken(), currentTimeUnix() + 5, "id.dave.0", StorageService.getRefreshToken()))
        assertEquals("", page.initSession(key))
        assertTrue(activity.isFinishing)

        sdk.logout()
        // With no session at all, the answer is empty as well.
        assertEquals("", page.initSession(key))
    }

    @Test
    fun pageCallsAnswer() {
        val activity = openWalletPage()
        val config = Gson().fromJson(page.getConfig(), AppConfig.Config::class.java)
        assertEquals("80002", config.supportedNetwork.testnet[1].chainId)
        // The insets come back as JSON with all four sides, each 0 here.
        assertEquals("""{"top":0,"bottom":0,"left":0,"right":0}""", page.getSafeAreaInsets())
        assertEquals("en", page.getCurrentLanguage())
        // en and dark are the defaults, which the theme and language test restores in its finally
        // block.
        assertEquals("dark", page.getCurrentTheme())

        page.copyToClipboard("0xdave")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("0xdave", clipboard.primaryClip!!.getItemAt(0).text.toString())

        page.shareText("My address", "0xdave")
        // shareText starts a chooser from the activity that wraps the send intent, carrying the
        // text and the subject.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("0xdave", shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("My address", shared.getStringExtra(Intent.EXTRA_SUBJECT))

        page.setGlobalMessage("""{"type":"error","text":"Oops","uuid":null}""")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The message view is added directly under the content view, and single requires exactly
        // one such view.
        val message = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<GlobalMessageView>().single()
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals("Oops", message.findViewById<TextView>(R.id.toast_message).text.toString())
        // Closing the message hides the view rather than removing it.
        message.findViewById<View>(R.id.toast_close).performClick()
        assertEquals(View.GONE, message.visibility)

        // dave has no backup challenge: the wallet's error reaches the page.
        page.getRestoreQuestions()
        // The answer arrives asynchronously as an m1SDKPostRestoreQuestions event, which carries
        // an error detail and no response.
        await { lastEvent(webView, "m1SDKPostRestoreQuestions") != null }
        val restore = JSONObject(lastEvent(webView, "m1SDKPostRestoreQuestions")!!)
        assertFalse(restore.has("response"))
        assertEquals("142", restore.getJSONObject("error").getString("responseCode"))

        page.exit()
        assertTrue(activity.isFinishing)
    }

    /** A host app's own screen on the SDK's base. */
    class HostScreen : BaseActivity()

    @Test
    fun backGoesBackInThePageThenCloses() {
        val activity = openWalletPage()
        // The page has moved on from its first address.
        shadowOf(webView).pushEntryToHistory(ConfigProvider.WEB_SDK_URL)
        shadowOf(webView).pushEntryToHistory(ConfigProvider.WEB_SDK_URL + "/send")
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        /**
         * The page's history takes the first back, which the shadow counts, and the activity stays
         * open.
         */
        assertEquals(1, shadowOf(webView).goBackInvocations)
        activity.onBackPressed()
        /**
         * With no history left, the second back finishes the activity.
         */
        assertTrue(activity.isFinishing)

        /**
         * A plain BaseActivity subclass, with no page, finishes on the first back.
         */
        val screen = Robolectric.buildActivity(HostScreen::class.java).setup().get()
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPageFromAnotherHostIsRefused() {
        openWalletPage()
        // A page start reported on another host turns the bridge off: every call after it answers
        // an empty string, and the clipboard stays empty.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://elsewhere.example/", null)

        assertEquals("", page.initSession("0123456789abcdef"))
        assertEquals("", page.getConfig())
        assertEquals("", page.getCurrentTheme())
        page.copyToClipboard("0xdave")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun themeAndLanguageAreStoredAppliedAndToldToThePage() {
        // The uiManager settings are stored in AppRepository and outlive this manager, which is
        // why the finally block restores them.
        val ui = MetaOneSDKManager(app).uiManager
        try {
            ui.currentTheme = R.style.M1SDKTheme_Dark
            // The code is stored as given, returned as Locale fr CA, applied to the activity's
            // resources and sent to the page with a hyphen.
            ui.setCurrentLanguage("fr_CA")
            assertEquals(R.style.M1SDKTheme_Dark, AppRepository.currentTheme)
            assertEquals("fr_CA", AppRepository.currentLanguageCode)
            assertEquals(Locale("fr", "CA"), ui.getCurrentLanguage())

            val first = openWalletPage()
            assertEquals(Locale("fr", "CA"), first.resources.configuration.locales[0])
            assertEquals("fr-CA", page.getCurrentLanguage())

            // Kept before the change because the getter returns the recreated activity's view
            // afterwards, while the event goes to this view.
            val firstView = webView
            // changeTheme stores the style, sends light to the page and has the activity recreated
            // on the main thread.
            first.changeTheme(R.style.Theme_AppCompat_Light)
            assertEquals(R.style.Theme_AppCompat_Light, AppRepository.currentTheme)
            assertEquals("light", lastEvent(firstView, "m1SDKTheme"))
            // Recreated as the main thread runs.
            await { controller.get() !== first }
            val second = controller.get()
            assertEquals(R.style.Theme_AppCompat_Light, second.themeResId)
            assertEquals("light", page.getCurrentTheme())

            val secondView = webView
            // Language follows the same sequence: it is stored as pt_BR, sent as pt-BR and then
            // applied to the recreated activity's locale.
            second.changeLanguage("pt_BR")
            assertEquals("pt_BR", AppRepository.currentLanguageCode)
            assertEquals("pt-BR", lastEvent(secondView, "m1SDKLocale"))
            await { controller.get() !== second }
            val third = controller.get()
            assertEquals(Locale("pt", "BR"), third.resources.configuration.locales[0])
        } finally {
            ui.currentTheme = R.style.M1SDKTheme_Dark
            ui.setCurrentLanguage("en")
        }
    }
}
