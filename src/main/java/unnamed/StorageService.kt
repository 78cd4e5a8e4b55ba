/*
 * Stores session tokens, expiry times, user state and profile in encrypted shared preferences,
 * adding a second AES layer for the sensitive entries. For those entries, the encrypted-item
 * helpers run both the preference name and the value through AESUtil, using a key kept in
 * Keychain. Expiry timestamps are stored as plain strings instead. initNewSession writes a
 * session, the getters read it back, getSessionActivityStatus judges it from the stored expiry,
 * and logout deletes every entry.
 */
package unnamed

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.cybavo.wallet.service.auth.UserState
import com.google.gson.Gson
import ventures.aag.metaonesdk.M1Application
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.models.api.UserApiModel
import ventures.aag.metaonesdk.utils.StringUtil

object StorageService {

    private val sharedPreferences: SharedPreferences
    private const val sharedPreferencesName = "M1SDK_SECURE_PREFS"

    private const val ACCESS_TOKEN = "accessToken_"
    private const val REFRESH_TOKEN = "refreshToken_"
    private const val WALLET_ID_TOKEN = "walletIdToken_"
    private const val WALLET_ID_EXPIRES_AT = "walletIdExpiresAt_"
    private const val EXPIRES_AT = "expiresAt_"
    private const val USER_STATE = "userState_"
    private const val USER_PROFILE = "userProfile_"
    /**
     * Account and service names under which the secret key is kept in Keychain.
     */
    private const val user = "QNqIDQpWyj"
    private const val service = "fba355de-1d7c-40be-b587-ad8805f8c042"

    /**
     * Runs on first use of the object and reads the context from M1Application, so that
     * application must already have been constructed.
     */
    init {
        sharedPreferences = EncryptedSharedPreferences.create(
            sharedPreferencesName,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            M1Application.applicationContext(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    /*
        Setter implementation for items stored encrypted.
        Checks for a secret key in the Keychain. If no key can be found a new one is created and stored.
        "key" parameter is also encrypted and used in setEncrypted instead of the original string value.
    */
    private var SEC_KEY: String = getSecretKey() ?: setNewEncryptionKey()
    /**
     * Reading an item back works only because getEncryptedItem encrypts the name the same way with
     * the same SEC_KEY, so that transform must give equal output for equal input.
     */
    private fun setEncryptedItem(key: String, value: String) {
        putString(
            AESUtil.encrypt(key, SEC_KEY),
            AESUtil.encrypt(value, SEC_KEY)
        )
    }

    private fun removeEncryptedItem(key: String) {
        sharedPreferences.edit().remove(AESUtil.encrypt(key, SEC_KEY)).apply()
    }

    /*
        Getter implementation for items stored encrypted.
        "key" parameter is also encrypted and used for the lookup instead of the original string value.
    */
    private fun getEncryptedItem(key: String): String? {
        return getString(AESUtil.encrypt(key, SEC_KEY))?.let { AESUtil.decrypt(it, SEC_KEY) }
    }

    private fun setItem(key: String, value: String) {
        putString(key, value)
    }

    private fun removeItem(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    private fun getItem(key: String): String? {
        return getString(key)
    }

    /**
     * Tokens go through the AES layer, while the expiry stays plain so getExpiresAt can parse it
     * directly.
     */
    fun initNewSession(data: AuthApiModel.AuthResponse) {
        setEncryptedItem(ACCESS_TOKEN, data.accessToken)
        setItem(EXPIRES_AT, data.expireAt.toString())
        setEncryptedItem(WALLET_ID_TOKEN, data.idToken)
        setEncryptedItem(REFRESH_TOKEN, data.refreshToken)
    }

    fun setWalletIdLastTimeSignedIn() {
        setItem(WALLET_ID_EXPIRES_AT, currentTimeUnix().toString())
    }

    /**
     * Returns 0 when no sign-in time has been stored.
     */
    fun getWalletIdLastTimeSignedIn(): Long {
        return getItem(WALLET_ID_EXPIRES_AT)?.toLong() ?: 0
    }


    /**
     * A null state removes the stored entry instead of writing JSON for null.
     */
    fun setUserState(userState: UserState?) {
        if (userState == null) {
            removeEncryptedItem(USER_STATE)
            return
        }
        setEncryptedItem(USER_STATE, StringUtil.stringifyJson(userState))
    }

    fun setUserProfile(userProfile: UserApiModel.GetProfileResponse) {
        setEncryptedItem(USER_PROFILE, StringUtil.stringifyJson(userProfile))
    }

    /**
     * Clears every entry this object writes; the Keychain key in SEC_KEY is kept, so later
     * sessions reuse it.
     */
    fun logout() {
        removeEncryptedItem(ACCESS_TOKEN)
        removeItem(EXPIRES_AT)
        removeEncryptedItem(WALLET_ID_TOKEN)
        removeEncryptedItem(REFRESH_TOKEN)
        removeItem(WALLET_ID_EXPIRES_AT)
        removeEncryptedItem(USER_STATE)
        removeEncryptedItem(USER_PROFILE)
    }

    /**
     * Returns an empty string rather than null when nothing is stored; the id and refresh token
     * getters do the same.
     */
    fun getAccessToken(): String {
        return getEncryptedItem(ACCESS_TOKEN) ?: ""
    }

    /**
     * Returns null both when the value is absent and when the stored text isn't a number;
     * getSessionActivityStatus treats both as UNAUTHORISED.
     */
    fun getExpiresAt(): Long? {
        return try {
            getItem(EXPIRES_AT)?.toLong()
        } catch (error: Exception) {
            null
        }
    }

    fun getWalletIdToken(): String {
        return getEncryptedItem(WALLET_ID_TOKEN) ?: ""
    }

    fun getRefreshToken(): String {
        return getEncryptedItem(REFRESH_TOKEN) ?: ""
    }

    fun getSessionActivityStatus(): SessionActivityStatus {
        val expiresAt = getExpiresAt() ?: return SessionActivityStatus.UNAUTHORISED
        // Keeps a margin of 30 in currentTimeUnix units: with now = 1000, an expiresAt of 1031 is
        // ACTIVE and 1030 is EXPIRED.
        return if (expiresAt > currentTimeUnix() + 30) {
            SessionActivityStatus.ACTIVE
        } else {
            SessionActivityStatus.EXPIRED
        }
    }

    /**
     * Null or empty stored JSON gives null; otherwise Gson rebuilds the object that setUserState
     * wrote.
     */
    fun getUserState(): UserState? {
        val userState = getEncryptedItem(USER_STATE)
        return if (userState.isNullOrEmpty()) {
            null
        } else {
            return Gson().fromJson(userState, UserState::class.java)
        }
    }

    fun getUserProfile(): UserApiModel.GetProfileResponse? {
        val userProfile = getEncryptedItem(USER_PROFILE)
        return if (userProfile.isNullOrEmpty()) {
            null
        } else {
            return Gson().fromJson(userProfile, UserApiModel.GetProfileResponse::class.java)
        }
    }

    /**
     * Writes a 16-character random key, then reads it back so the result matches later
     * getSecretKey calls; the !! throws if that read gives null.
     */
    private fun setNewEncryptionKey(): String {
        val key = StringUtil.makeRandomKey(16)
        Keychain.setGenericPassword(
            user = user,
            pass = key,
            service = service
        )
        return getSecretKey()!!
    }

    private fun getSecretKey(): String? {
        return Keychain.getGenericPassword(
            user = user,
            service = service
        )
    }
}
