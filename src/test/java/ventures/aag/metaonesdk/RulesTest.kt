/*
 * Checks rules the SDK relies on. It covers how wallet and transaction error strings become
 * ErrorResponse values, and that Keychain keeps one password per account under a shared service.
 * It also checks that a request mode lowercases to ASCII under a Turkish default locale, and that
 * the wallet callbacks resume a suspended caller when they get an error. Last, it checks how a
 * chain id and a coin type map to a wallet-service currency id.
 */
package ventures.aag.metaonesdk

import org.junit.Assert.assertEquals
import com.cybavo.wallet.service.auth.results.GetUserStateResult
import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Test
import org.robolectric.Robolectric
import unnamed.Keychain
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.services.AddContractCurrencyCallback
import ventures.aag.metaonesdk.services.GetUserStateCallback

/** The rules the jobs rest on: wallet error parsing, the currency ids of networks, the key chain, the wallet callbacks. */
class RulesTest : SdkTest() {
    @Test
    fun walletErrorsAreParsedAndTranslated() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Parsing looks up translated messages, and the expected strings are read from this same
        // activity, which is set as the current one first.
        M1Application.currentActivity = activity

        val wrongPin = ErrorResponse.fromWalletErrorString("(135) Incorrect PIN")
        // The number in parentheses becomes responseCode and selects the translated error_msg_
        // string.
        assertEquals("135", wrongPin.responseCode)
        assertEquals("wallet", wrongPin.errorType)
        assertEquals(activity.getString(R.string.error_msg_135), wrongPin.error)
        // When a code has no translation, the message is the text that follows the parentheses.
        assertEquals("Unheard of", ErrorResponse.fromWalletErrorString("(99999) Unheard of").error)

        // With no leading code, and likewise with null, the result falls back to unknown.error and
        // the generic message.
        val unknown = ErrorResponse.fromWalletErrorString("no code here")
        assertEquals("unknown.error", unknown.responseCode)
        assertEquals(activity.getString(R.string.error_something_went_wrong), unknown.error)
        assertEquals("unknown.error", ErrorResponse.fromWalletErrorString(null).responseCode)

        // With the flag set, both code 321 and a nonce too low text map to the already-confirmed
        // message; without the flag, 321 keeps its own translation.
        assertEquals(activity.getString(R.string.msg_transaction_already_confirmed),
            ErrorResponse.fromCurrencyTxErrorString("(321) replaced", true).error)
        assertEquals(activity.getString(R.string.error_msg_321), ErrorResponse.fromCurrencyTxErrorString("(321) replaced").error)
        assertEquals(activity.getString(R.string.msg_transaction_already_confirmed),
            ErrorResponse.fromCurrencyTxErrorString("(-1) nonce too low", true).error)
        assertEquals("unknown.error", ErrorResponse.fromThrowable(Throwable()).responseCode)
    }

    @Test
    fun keychainKeepsEachPasswordAndModesStayAsciiInTurkish() {
        Keychain.setGenericPassword("alice", "first", "svc")
        Keychain.setGenericPassword("bob", "second", "svc")
        // Storing the second account under the same service must leave the first account's
        // password readable.
        assertEquals("first", Keychain.getGenericPassword("alice", "svc"))

        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale("tr", "TR"))
            assertEquals("currencies", WalletsAPIModel.WalletRequestMode.CURRENCIES.toLowerCase())
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun walletCallbacksResumeTheirCallerOnError() {
        M1Application.currentActivity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val resumed = runBlocking {
            // Returns null if either coroutine is still suspended after 2000 ms, so true means
            // both callbacks resumed their continuation. A resume with an exception would make
            // runBlocking throw instead.
            withTimeoutOrNull(2000) {
                suspendCancellableCoroutine<GetUserStateResult?> { GetUserStateCallback(null, it).onError(Throwable("(500) down")) }
                suspendCancellableCoroutine<AddContractCurrenciesResult?> { AddContractCurrencyCallback(it).onError(Throwable("(500) down")) }
                true
            }
        }
        assertEquals(true, resumed)
    }

    @Test
    fun networksMapToTheWalletServiceCurrencyIds() {
        val sdk = MetaOneSDKManager(app)
        // Initialize is awaited first, as a host app would do, before any id is looked up.
        Outcome<Boolean>().also { sdk.initialize(it) }.awaitValue()
        // By chain id (mappedBip44), by coin symbol (mappedExternalIds and Constants.coinIds), else bip44 itself.
        assertEquals("966", CurrencyHelper.getAdjustedExternalCurrencyId("80002", "60"))
        assertEquals("1023", CurrencyHelper.getAdjustedExternalCurrencyId("1666700000", "60"))
        // A chain id with no mapping falls back to the bip44 value passed in, here 60.
        assertEquals("60", CurrencyHelper.getAdjustedExternalCurrencyId("11155111", "60"))
    }
}
