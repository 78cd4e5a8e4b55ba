/*
 * Covers the session lifecycle through MetaOneSDKManager against the local BackendServer.
 * Initialize loads and caches the app config, and login stores the tokens in StorageService and
 * signs the wallet service in. A refused login or a refused refresh leaves the session
 * UNAUTHORISED, and setupUserData fetches and caches the profile and the wallet state. The
 * expiration listener reports status changes and a countdown each second, which logout stops. Each
 * assertion reads state back through StorageService or the manager's getters, as later SDK calls
 * would see it.
 */
package ventures.aag.metaonesdk

import com.cybavo.wallet.service.auth.SignInState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.StorageService
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.managers.OnTokenExpirationListener
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.WalletService
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.os.Looper

class SessionTest : SdkTest() {
    @Test
    fun initializeFetchesTheConfigOnce() {
        val sdk = MetaOneSDKManager(app)
        Outcome<Boolean>().also { sdk.initialize(it) }.awaitValue()
        // The config comes from the backend, and its second testnet network carries chain id
        // 80002.
        assertEquals("80002", AppRepository.getAppConfig()!!.supportedNetwork.testnet[1].chainId)

        // Cached: answers true with the backend out of reach.
        val apiUrl = System.getProperty(ApiClient.API_URL_SETTING)
        // Nothing listens on port 1 of localhost, so any network call would fail.
        System.setProperty(ApiClient.API_URL_SETTING, "http://127.0.0.1:1")
        try {
            val second = Outcome<Boolean>().also { sdk.initialize(it) }
            // The value is read without waiting, so the cached answer must arrive synchronously
            // inside initialize.
            assertEquals(true, second.value)
        } finally {
            // Restored even if the assertion fails, so later tests still reach the backend.
            System.setProperty(ApiClient.API_URL_SETTING, apiUrl)
        }
    }

    @Test
    fun loginStoresTheSessionAndSignsTheWalletIn() {
        val sdk = MetaOneSDKManager(app)
        Outcome<Boolean>().also { sdk.initialize(it) }.awaitValue()
        val auth = Outcome<AuthApiModel.AuthResponse>()
        sdk.login(AuthApiModel.SSOLoginRequest("SHARE", "alice"), app, auth)
        val session = auth.awaitValue()

        assertEquals(session.accessToken, StorageService.getAccessToken())
        assertEquals(session.refreshToken, StorageService.getRefreshToken())
        // Joins the raw values of the secure preferences file; the access token must not appear
        // among them as plain text.
        val stored = app.getSharedPreferences("M1SDK_SECURE_PREFS", 0).all.values.joinToString()
        assertFalse(stored.contains(session.accessToken))
        assertEquals(session.expireAt, sdk.getExpireAt())
        assertEquals(SessionActivityStatus.ACTIVE, sdk.getSessionActivityStatus())
        // First use signed the wallet account up (157), then in.
        assertEquals(SignInState.SIGNED_IN, WalletService().signInState())
    }

    @Test
    fun refusedLoginReportsTheErrorAndLeavesNoSession() {
        signIn("alice")
        val refused = Outcome<AuthApiModel.AuthResponse>()
        // A fresh manager logs in on top of an existing session, so the refusal must also clear
        // the earlier signed-in state.
        MetaOneSDKManager(app).login(AuthApiModel.SSOLoginRequest("SHARE", "not.a.token"), app, refused)
        await { refused.done }
        // The backend's 400 reaches onError as the error code, not onFailure.
        assertEquals("400", refused.error!!.code)
        assertEquals(SessionActivityStatus.UNAUTHORISED, StorageService.getSessionActivityStatus())
        assertEquals("", StorageService.getAccessToken())
    }

    @Test
    fun setupUserDataHandsBackProfileAndWalletState() {
        val sdk = signIn("carol")
        // Clearing the cached state makes setupUserData fetch it again.
        StorageService.setUserState(null)
        val userData = Outcome<Pair<ventures.aag.metaonesdk.models.api.UserApiModel.GetProfileResponse, com.cybavo.wallet.service.auth.UserState>>()
        sdk.setupUserData(userData)
        val (profile, userState) = userData.awaitValue()
        assertEquals("carol@example.com", profile.profile.email)
        assertEquals(false, userState.setPin)
        assertEquals("carol@example.com", StorageService.getUserProfile()!!.profile.email)

        // Both cached: one success.
        val cached = Outcome<Pair<ventures.aag.metaonesdk.models.api.UserApiModel.GetProfileResponse, com.cybavo.wallet.service.auth.UserState>>()
        sdk.setupUserData(cached)
        // With the profile and the state both cached, onSuccess fires exactly once, as counted by
        // Outcome.successes.
        assertEquals(1, cached.successes)
    }

    @Test
    fun refreshRenewsTheTokensAndARefusedRefreshLogsOut() {
        val sdk = signIn("alice")
        val before = StorageService.getAccessToken()
        Outcome<Boolean>().also { sdk.refreshSession(it) }.awaitValue()
        // The refresh returns a new access token, which replaces the stored one.
        assertNotEquals(before, StorageService.getAccessToken())
        assertEquals(SessionActivityStatus.ACTIVE, sdk.getSessionActivityStatus())

        // Stores tokens that the backend refuses but keeps the current expiry, so the refusal
        // comes from the refresh call itself.
        StorageService.initNewSession(AuthApiModel.AuthResponse("at.revoked", sdk.getExpireAt(), "id.alice.0", "rt.revoked"))
        val refused = Outcome<Boolean>().also { sdk.refreshSession(it) }
        await { refused.done }
        assertEquals("401", refused.error!!.code)
        assertEquals(SessionActivityStatus.UNAUTHORISED, sdk.getSessionActivityStatus())
    }

    @Test
    fun expirationListenerCountsDownAndLogoutClearsTheSession() {
        // The 2-second lifetime applies only to this sign-in. The finally block restores 3600, so
        // the later sign-in gets a long token even if this one fails.
        backend.setTokenLifetime(2)
        val sdk = try { signIn("alice") } finally { backend.setTokenLifetime(3600) }
        val statuses = mutableListOf<SessionActivityStatus>()
        val countdown = mutableListOf<Long>()
        var expired = false
        val listener = object : OnTokenExpirationListener {
            override fun onTokenExpiration() { expired = true }
            override fun onSessionActivityChange(status: SessionActivityStatus) { statuses.add(status) }
            override fun onTokenCountdown(secondsLeft: Long) { countdown.add(secondsLeft) }
        }
        sdk.setOnTokenExpirationListener(listener)
        // Registering the listener reports the current status at once, in exactly one call.
        assertEquals(SessionActivityStatus.ACTIVE, statuses.single())
        // The countdown ticks every second of the main thread's clock until the token's time is up.
        val end = System.currentTimeMillis() + 10000
        // Bounded by 10 seconds of wall time. Each pass advances the looper clock by one second
        // and sleeps so that background work can finish.
        while (!expired && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(200)
        }
        assertTrue(expired)
        // With a 2-second token, the first tick sees 1 or 2 seconds left, depending on the time
        // already spent; the last tick reports 0.
        assertTrue(countdown.first() in 1..2)
        assertEquals(0L, countdown.last())

        sdk.logout()
        assertEquals(SessionActivityStatus.UNAUTHORISED, statuses.last())
        assertEquals(SessionActivityStatus.UNAUTHORISED, sdk.getSessionActivityStatus())
        // Logout removes the expiry and the access token, and the listener hears UNAUTHORISED.
        assertNull(StorageService.getExpiresAt())
        assertEquals("", StorageService.getAccessToken())

        // Logging out while the countdown runs stops it: nothing ticks after.
        val next = signIn("alice")
        next.setOnTokenExpirationListener(listener)
        next.logout()
        // The count is taken after logout, and two more seconds of looper time must add no tick.
        val ticks = countdown.size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(ticks, countdown.size)
        assertEquals(SessionActivityStatus.UNAUTHORISED, statuses.last())
    }
}
