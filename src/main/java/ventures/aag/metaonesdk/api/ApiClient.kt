package ventures.aag.metaonesdk.api

import android.os.Handler
import android.os.Looper

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import unnamed.StorageService
import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.api.auth.Auth
import ventures.aag.metaonesdk.api.contacts.Contacts
import ventures.aag.metaonesdk.api.transactions.Transactions
import ventures.aag.metaonesdk.api.user.User
import ventures.aag.metaonesdk.api.wallets.Wallets

/**
 * Retrofit services over ConfigProvider.API_BASE_URL. Requests to the API host carry the stored
 * access token; results are delivered on the main thread.
 */
object ApiClient {
    /**
     * System property that, when set (e.g. "http://127.0.0.1:8080"), sends every request, the
     * absolute app config URL too, to that scheme, host and port with its path kept.
     */
    const val API_URL_SETTING = "m1sdk.apiUrl"

    /**
     * Built on first use, so ConfigProvider.API_BASE_URL is read then, not when the object loads.
     */
    private val retrofit: Retrofit by lazy {
        // Only requests to this host get the token; an absolute URL on another host goes out
        // without it.
        val apiHost = ConfigProvider.API_BASE_URL.toHttpUrl().host
        val client = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                // Read per request, so a token stored or cleared at login or logout applies
                // without rebuilding the client.
                val accessToken = StorageService.getAccessToken()
                // An empty token sends no Authorization header at all.
                if (request.url.host == apiHost && accessToken.isNotEmpty()) {
                    builder.header("Authorization", "Bearer $accessToken")
                }
                System.getProperty(API_URL_SETTING)?.toHttpUrlOrNull()?.let { target ->
                    builder.url(request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build())
                }
                chain.proceed(builder.build())
            })
            .build()
        // Results are posted to the main looper, so callbacks run on the main thread and only as
        // that looper runs.
        val mainThread = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(ConfigProvider.API_BASE_URL)
            .client(client)
            .callbackExecutor { mainThread.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val auth: Auth by lazy { retrofit.create(Auth::class.java) }
    val user: User by lazy { retrofit.create(User::class.java) }

    /**
     * Unlike auth and user, these create a new service on every call.
     */
    fun getWallets(): Wallets = retrofit.create(Wallets::class.java)
    fun getContacts(): Contacts = retrofit.create(Contacts::class.java)
    fun getTransactions(): Transactions = retrofit.create(Transactions::class.java)
}
