package ventures.aag.metaonesdk

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.ErrorResponse

/** The rules the jobs rest on: wallet error parsing and the currency ids of networks. */
class RulesTest : SdkTest() {
    @Test
    fun walletErrorsAreParsedAndTranslated() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        M1Application.currentActivity = activity

        val wrongPin = ErrorResponse.fromWalletErrorString("(135) Incorrect PIN")
        assertEquals("135", wrongPin.responseCode)
        assertEquals("wallet", wrongPin.errorType)
        assertEquals(activity.getString(R.string.error_msg_135), wrongPin.error)
        assertEquals("Unheard of", ErrorResponse.fromWalletErrorString("(99999) Unheard of").error)

        val unknown = ErrorResponse.fromWalletErrorString("no code here")
        assertEquals("unknown.error", unknown.responseCode)
        assertEquals(activity.getString(R.string.error_something_went_wrong), unknown.error)
        assertEquals("unknown.error", ErrorResponse.fromWalletErrorString(null).responseCode)

        assertEquals(activity.getString(R.string.msg_transaction_already_confirmed),
            ErrorResponse.fromCurrencyTxErrorString("(321) replaced", true).error)
        assertEquals(activity.getString(R.string.error_msg_321), ErrorResponse.fromCurrencyTxErrorString("(321) replaced").error)
    }

    @Test
    fun networksMapToTheWalletServiceCurrencyIds() {
        val sdk = MetaOneSDKManager(app)
        Outcome<Boolean>().also { sdk.initialize(it) }.awaitValue()
        // By chain id (mappedBip44), by coin symbol (mappedExternalIds and Constants.coinIds), else bip44 itself.
        assertEquals("966", CurrencyHelper.getAdjustedExternalCurrencyId("80002", "60"))
        assertEquals("1023", CurrencyHelper.getAdjustedExternalCurrencyId("1666700000", "60"))
        assertEquals("60", CurrencyHelper.getAdjustedExternalCurrencyId("11155111", "60"))
    }
}
