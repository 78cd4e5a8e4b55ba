/*
 * Coordinates SDK startup, sign-in state and wallet entry around StorageService, which holds the
 * cached app config, profile, user state and token expiry. Construction initializes the wallet
 * service. initialize fetches app config only when none is cached, and setupUserData merges the
 * cached or fetched profile and user state into one result through SetupUserDataObserver. A
 * listener set through setOnTokenExpirationListener drives a countdown from the stored expiry, and
 * logout stops that countdown before clearing storage, signing out and removing cookies.
 * openWallet refuses entry unless the session status, expiry, sign-in state and user state all
 * pass.
 */
package ventures.aag.metaonesdk.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.widget.Toast
import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.SignInState
import com.cybavo.wallet.service.auth.UserState
import com.cybavo.wallet.service.auth.results.GetUserStateResult
import kotlin.jvm.internal.Ref
import unnamed.StorageService
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.activities.CreateSignatureActivity
import ventures.aag.metaonesdk.activities.VerifyEmailActivity
import ventures.aag.metaonesdk.activities.WalletActivity
import ventures.aag.metaonesdk.helpers.Interval
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.models.api.UserApiModel
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.AuthService
import ventures.aag.metaonesdk.services.UserService
import ventures.aag.metaonesdk.services.WalletService

/**
 *  Manages all SDK functionalities with API, wallet management and UI elements
 */
class MetaOneSDKManager(context: Context) {
    private var walletService: WalletService = WalletService()

    var apiManager: MetaOneSDKApiManager = MetaOneSDKApiManager()
    val uiManager: MetaOneSDKUIManager = MetaOneSDKUIManager()

    private var expireAt: Long? = null
    private var intervalTask: Interval? = null
    private var onTokenExpirationListener: OnTokenExpirationListener? = null

    private var context: Context? = null

    init {
        this.context = context
        // Initialize wallet service on start up
        walletService.initialize(context)
    }

    fun initialize(callback: M1EnqueueCallback<Boolean>? = null) {
        // Check if app config are already downloaded
        if (AppRepository.getAppConfig() == null) {
            // If not, download them to use them in next steps or calls
            setupConfig(callback)
        } else {
            // If yes, return true for successful initialization
            callback?.onSuccess(true)
        }
    }

    /**
     * SetupConfigCallback turns the config response into a plain true, so callers of initialize
     * never see the config itself.
     */
    private fun setupConfig(callback: M1EnqueueCallback<Boolean>? = null) {
        UserService.getAppConfig(SetupConfigCallback(callback))
    }

    /**
     * Profile and state sit in Ref.ObjectRef cells shared by the observer and both fetch
     * callbacks, so a value one callback writes is visible when the other reports. Example: the
     * profile is cached, the state is missing and its fetch succeeds; the observer then sees both,
     * and success fires once. Each fetch forwards its own errors, so when both values are missing
     * the caller may receive two errors.
     */
    fun setupUserData(callback: M1EnqueueCallback<Pair<UserApiModel.GetProfileResponse, UserState>>? = null) {
        val userProfile = Ref.ObjectRef<UserApiModel.GetProfileResponse>()
        userProfile.element = StorageService.getUserProfile()

        val userState = Ref.ObjectRef<UserState>()
        userState.element = StorageService.getUserState()

        val observer = SetupUserDataObserver(userProfile, userState, callback)

        // Only the user state branch calls onDataChanged for a cached value, so success fires
        // once; a fetched value's callback reports when it arrives.
        if (userProfile.element == null) {
            UserService.getProfile(SetupProfileCallback(userProfile, observer, callback))
        }

        if (userState.element == null) {
            fetchUserState(SetupUserStateCallback(userState, observer, callback))
        } else {
            // Example: the profile is missing and the state is cached; this call finds the profile
            // null and does nothing, and success comes later from SetupProfileCallback.
            observer.onDataChanged()
        }
    }

    /**
     * A wallet error whose message contains (150) is retried after 300 ms on the main looper,
     * again on each such error. A message containing (116) also starts a session refresh with no
     * callback, and the error is forwarded at once rather than after the refresh. On success the
     * state is stored before the callback runs, which SetupUserStateCallback relies on when it
     * reads StorageService.
     */
    private fun fetchUserState(callback: M1EnqueueCallback<GetUserStateResult?>? = null) {
        WalletService().getUserState(object : Callback<GetUserStateResult> {
            override fun onError(t: Throwable?) {
                if (t?.message?.contains("(150)") == true) {
                    val delayMillis = 300L
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        fetchUserState(callback)
                    }, delayMillis)
                } else {
                    if (t?.message?.contains("(116)") == true) {
                        refreshSession()
                        callback?.onError(ErrorResponse.fromWalletErrorString(t?.message))
                    } else {
                        callback?.onError(ErrorResponse.fromWalletErrorString(t?.message))
                    }
                }
            }

            override fun onResult(result: GetUserStateResult?) {
                StorageService.setUserState(result?.userState)
                callback?.onSuccess(result)
            }
        })
    }

    fun login(requestData: AuthApiModel.SSOLoginRequest, context: Context, callback: M1EnqueueCallback<AuthApiModel.AuthResponse>) {
        Log.v("BUILDCONFIGREALM", "SHARE");
        Toast.makeText(context, "BUILDCONFIG REALM: SHARE",Toast.LENGTH_LONG);
        AuthService.ssoLogin(requestData, context, callback)
    }

    /**
     * A failed refresh makes RefreshSessionCallback call logout before passing the error on, so
     * the expiration listener sees UNAUTHORISED first.
     */
    fun refreshSession(callback: M1EnqueueCallback<Boolean>? = null) {
        AuthService.refreshSession(RefreshSessionCallback(callback, this))
    }

    /**
     * NEW_TASK lets the start succeed from a non-Activity context. The slide transition is applied
     * only when the held context is an Activity, because overridePendingTransition exists only
     * there.
     */
    private fun startActivity(activityClass: Class<out Activity>, bundle: Bundle? = null, flagNew: Boolean = false) {
        val intent = Intent(context, activityClass)

        if (bundle != null) {
            intent.putExtras(bundle)
        }

        if (flagNew) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context?.startActivity(intent)
        if (context is Activity) {
            (context as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    internal fun openEmailVerification(token: String, expiresAt: Long, email: String) {
        val bundle = Bundle()

        bundle.putString(AuthService.STORED_TOKEN, token)
        bundle.putLong(AuthService.EXPIRES_AT, expiresAt)
        bundle.putString(AuthService.PENDING_EMAIL, email)
        startActivity(VerifyEmailActivity::class.java, bundle)
    }

    /**
     * The checks run in order, and each throws instead of returning: unauthorised status, expiry
     * too close, wallet not signed in, missing user state. Example: an expiry of 1000 with
     * currentTimeUnix at 975 gives 1000 <= 1005, so it throws. With no stored expiry, getExpireAt
     * returns 0, and this check fails for any non-negative current time.
     */
    fun openWallet() {
        if (getSessionActivityStatus() == SessionActivityStatus.UNAUTHORISED)
            throw Exception("User is not authorized")

        if (getExpireAt() <= currentTimeUnix() + 30)
            throw Exception("Session needs to be refreshed before entering wallet")

        val walletService = WalletService()
        if (walletService.signInState() != SignInState.SIGNED_IN)
            throw Exception("Invalid session data. Trying to refresh")

        // The re-fetch is started but not awaited, so the caller must call openWallet again once
        // the state has arrived.
        if (StorageService.getUserState() == null) {
            fetchUserState()
            throw Exception("User state is null. Trying to re-fetch")
        }

        if (StorageService.getUserState()?.setPin == true) {
            startActivity(WalletActivity::class.java, flagNew = true)
        } else {
            startActivity(CreateSignatureActivity::class.java, flagNew = true)
        }
    }

    /**
     * Any running interval is cancelled first so that only one ticks. A stored expiry reports
     * ACTIVE or EXPIRED once, then each tick reports the time left. Example: an expiry of 1000
     * with the time at 990 reports 10, and at 1000 or later the tick reports expiration and a
     * count of 0, then stops itself. With no stored expiry it reports UNAUTHORISED, 0 and
     * expiration at once.
     */
    private fun startTokenExpirationCountdown() {
        cancelTokenExpirationCountdown()

        expireAt = StorageService.getExpiresAt()

        expireAt?.let {
            onTokenExpirationListener?.onSessionActivityChange(
                if (it - currentTimeUnix() > 0)
                    SessionActivityStatus.ACTIVE
                else SessionActivityStatus.EXPIRED
            )
            intervalTask = Interval(0, 1000) {
                // The !! relies on expireAt staying non-null while ticking; logout stops the interval.
                val secondsLeft = expireAt!! - currentTimeUnix()
                if (secondsLeft <= 0) {
                    onTokenExpirationListener?.onTokenExpiration()
                    onTokenExpirationListener?.onTokenCountdown(0)

                    cancelTokenExpirationCountdown()
                } else {
                    onTokenExpirationListener?.onTokenCountdown(secondsLeft)
                }
            }

            intervalTask?.start()
        } ?: run {
            onTokenExpirationListener?.onSessionActivityChange(SessionActivityStatus.UNAUTHORISED)
            onTokenExpirationListener?.onTokenCountdown(0)
            onTokenExpirationListener?.onTokenExpiration()

            cancelTokenExpirationCountdown()
        }
    }

    private fun cancelTokenExpirationCountdown() {
        intervalTask?.stop()
        intervalTask = null
    }

    /**
     * Setting the listener restarts the countdown, so the listener immediately receives the
     * current status.
     */
    fun setOnTokenExpirationListener(onTokenExpirationListener: OnTokenExpirationListener) {
        this.onTokenExpirationListener = onTokenExpirationListener

        startTokenExpirationCountdown()
    }

    fun getExpireAt(): Long {
        return StorageService.getExpiresAt() ?: 0
    }

    fun getSessionActivityStatus(): SessionActivityStatus {
        return StorageService.getSessionActivityStatus()
    }

    /**
     * The interval is stopped before expireAt is cleared because the tick dereferences expireAt
     * with !!. Sign-out errors are swallowed so that cookie removal and the UNAUTHORISED notice
     * still happen.
     */
    fun logout() {
        cancelTokenExpirationCountdown()
        expireAt = null

        StorageService.logout()

        try { walletService.signOut() } catch (ignored: Exception) { }
        try { AuthService.logout() } catch (_: Exception) { }

        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        onTokenExpirationListener?.onSessionActivityChange(SessionActivityStatus.UNAUTHORISED)
    }
}
