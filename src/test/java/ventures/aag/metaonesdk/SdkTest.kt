package ventures.aag.metaonesdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import backend.BackendServer
import org.robolectric.RuntimeEnvironment
import keystore.AndroidKeyStoreProvider
import org.json.JSONTokener
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.AuthApiModel

/** Runs the SDK as a host app does: M1Application, the device's key store, the SDK's calls. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    val app: M1Application get() = RuntimeEnvironment.getApplication() as M1Application

    companion object {
        /** The backend stand-in, started once and reached through the SDK's setting. */
        val backend: BackendServer by lazy {
            // The server starts lazily, once per JVM. Its port is written to the API URL setting
            // before any SDK call reads that setting.
            BackendServer().also { System.setProperty(ApiClient.API_URL_SETTING, "http://127.0.0.1:${it.start()}") }
        }
    }

    @Before
    fun setUpHost() {
        // Robolectric's JVM has no AndroidKeyStore provider, so one is installed before each test.
        AndroidKeyStoreProvider.install()
        // Touching the property forces the lazy start before the test body runs.
        backend
    }

    /** A host app's start: the SDK initialized and the user (a seeded, linked one) logged in. */
    fun signIn(user: String): MetaOneSDKManager {
        val sdk = MetaOneSDKManager(app)
        // The previous test's user logs out first, as on a shared device.
        sdk.logout()
        Outcome<Boolean>().also { sdk.initialize(it) }.awaitValue()
        Outcome<AuthApiModel.AuthResponse>().also { sdk.login(AuthApiModel.SSOLoginRequest("SHARE", user), app, it) }.awaitValue()
        return sdk
    }

    /** Lets the main thread run, as a device's does, until the condition holds. */
    fun await(condition: () -> Boolean) {
        // A 15-second wall-clock limit. Each pass runs the pending main-looper tasks, then sleeps
        // 5 ms so background threads can post their results.
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Taps the code on the PIN screen's keyboard. */
    fun Activity.enter(code: String) = code.forEach { digit ->
        findViewById<View>(resources.getIdentifier("key$digit", "id", packageName)).performClick()
    }

    /** The detail of the last event M1WebView dispatched to the page, if it is the named one. */
    fun lastEvent(view: WebView, name: String): String? {
        val js = shadowOf(view).lastEvaluatedJavascript ?: return null
        val prefix = "window.dispatchEvent(new CustomEvent('$name', { detail: "
        if (!js.startsWith(prefix)) return null
        // The script is the prefix, the JSON detail, then " }))". The detail must be a JSON
        // string, or the cast fails. For example, the prefix plus "light" in quotes plus " }))"
        // gives light.
        return JSONTokener(js.removePrefix(prefix).removeSuffix(" }))")).nextValue() as String
    }

    /** Records what an SDK call reports. */
    class Outcome<T> : M1EnqueueCallback<T>() {
        var value: T? = null
        var error: ErrorResponse? = null
        var failure: String? = null
        var successes = 0
        /**
         * Any of the three callbacks ends a wait. successes counts every onSuccess, so a repeated
         * answer shows up.
         */
        val done get() = value != null || error != null || failure != null

        override fun onSuccess(response: T) { value = response; successes++ }
        override fun onError(errorBody: ErrorResponse) { error = errorBody }
        override fun onFailure(message: String) { failure = message }
    }

    fun <T> Outcome<T>.awaitValue(): T {
        await { done }
        // The message carries the error or failure, so a refused call explains itself.
        assertTrue("error: $error, failure: $failure", value != null)
        return value!!
    }
}
