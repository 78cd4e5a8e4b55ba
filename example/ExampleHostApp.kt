// The example host app: a plain Activity that uses the MetaOne SDK as a host app does, run under
// Robolectric against the stand-ins (see README, "Example").
package example

import android.app.Activity
import android.os.Looper
import backend.BackendServer
import com.cybavo.wallet.service.auth.UserState
import keystore.AndroidKeyStoreProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ventures.aag.metaonesdk.M1Application
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.AuthApiModel.AuthResponse
import ventures.aag.metaonesdk.models.api.AuthApiModel.SSOLoginRequest
import ventures.aag.metaonesdk.models.api.UserApiModel.GetProfileResponse
import ventures.aag.metaonesdk.models.api.WalletsAPIModel.UserWalletsResponse

/** The host's own screen: nothing but a plain Activity. */
class HostActivity : Activity()

@RunWith(RobolectricTestRunner::class)
@Config(application = M1Application::class) // the host declares M1Application as its Application
class ExampleHostApp {
    @Test
    fun run() {
        // What the device and the servers would provide: the backend and the AndroidKeyStore.
        System.setProperty(ApiClient.API_URL_SETTING, "http://127.0.0.1:${BackendServer().start()}")
        AndroidKeyStoreProvider.install()

        // setup() drives the activity to resumed, so the SDK can start activities from it and
        // Robolectric records them.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val sdk = MetaOneSDKManager(activity)
        println("initialize: " + step<Boolean> { sdk.initialize(it) })
        val session = step<AuthResponse> { sdk.login(SSOLoginRequest("SHARE", "frank"), activity, it) }
        println("login: access token ${session.accessToken}, expires at ${session.expireAt}")
        // setupUserData reports the profile and the wallet service's user state together as one
        // Pair.
        val (profile, state) = step<Pair<GetProfileResponse, UserState>> { sdk.setupUserData(it) }
        println("setupUserData: ${profile.profile}, PIN set: ${state.setPin}")
        val wallets = step<UserWalletsResponse> { sdk.apiManager.getWallets(it) }.wallets
        println("apiManager.getWallets: ${wallets.size} wallets ${wallets.map { "${it.name} ${it.address}" }}")
        sdk.openWallet()
        // Null when openWallet started nothing; openWallet reports no outcome through a callback.
        println("openWallet: opened ${shadowOf(activity).nextStartedActivity?.component?.className}")
    }

    /** Starts an SDK call and lets the main thread run, as a device's does, until it reports. */
    private fun <T> step(start: (M1EnqueueCallback<T>) -> Unit): T {
        var value: T? = null
        var problem: String? = null
        start(object : M1EnqueueCallback<T>() {
            override fun onSuccess(response: T) { value = response }
            override fun onError(errorBody: ErrorResponse) { problem = "error $errorBody" }
            override fun onFailure(message: String) { problem = "failure $message" }
        })
        // A 15-second deadline, so a call that never reports fails the run instead of hanging it.
        val end = System.currentTimeMillis() + 15000
        // Null means no report yet, so a success that carries null keeps waiting until the
        // deadline.
        while (value == null && problem == null) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // ApiClient posts results to the main looper, and Robolectric runs that looper only
            // when it is idled here.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Either value or problem is set here, because the loop ends only when one of them is.
        return value ?: error(problem!!)
    }
}
