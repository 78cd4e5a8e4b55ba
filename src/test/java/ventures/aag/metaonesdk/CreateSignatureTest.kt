/*
 * Checks PIN creation for users who have no PIN, from openWallet through to the wallet.
 * openCreateSignature fetches the user state, opens the wallet, builds the CreateSignatureActivity
 * that was started and taps past the intro. One test enters a valid PIN twice and checks the
 * stored state, the created wallets and that the wallet opens. The other test enters weak and
 * mismatched PINs and checks each error and that no PIN was set.
 */
package ventures.aag.metaonesdk

import android.view.View
import android.widget.TextView
import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.StorageService
import ventures.aag.metaonesdk.activities.CreateSignatureActivity
import ventures.aag.metaonesdk.activities.WalletActivity
import ventures.aag.metaonesdk.components.button.M1Button
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.services.WalletService

class CreateSignatureTest : SdkTest() {
    /** Opens the wallet for a user without a PIN: the SDK starts CreateSignatureActivity. */
    private fun openCreateSignature(sdk: MetaOneSDKManager): CreateSignatureActivity {
        // getUserState is awaited before openWallet, so this user's state has been fetched when
        // the SDK picks the screen.
        var fetched = false
        WalletService().getUserState(object : Callback<GetUserStateResult> {
            override fun onError(error: Throwable) {}
            override fun onResult(result: GetUserStateResult) { fetched = true }
        })
        await { fetched }
        sdk.openWallet()
        // Robolectric records the started intent on the application's shadow without launching it,
        // so the activity is built here from that intent.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CreateSignatureActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(CreateSignatureActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.createSignatureBtn).performClick()
        // Idling the main looper lets the fragment replacement take effect before any PIN is
        // entered.
        shadowOf(activity.mainLooper).idle()
        return activity
    }

    @Test
    fun newSignatureSetsThePinCreatesTheWalletsAndOpensTheWallet() {
        val sdk = signIn("bob")
        val activity = openCreateSignature(sdk)
        activity.enter("135792")
        // After a valid first entry the label asks for the repeat, which shows the first PIN was
        // kept.
        assertEquals(activity.getString(R.string.label_repeat_signature), activity.findViewById<TextView>(R.id.bigLabel).text.toString())
        activity.enter("135792")
        // The activity finishes only after setupPinCode and getUserState have both succeeded.
        await { activity.isFinishing }

        assertEquals(WalletActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(true, StorageService.getUserState()!!.setPin)
        // The config's autoCreate networks but Ethereum (60): Polygon Amoy and BSC testnet, synced to the API.
        val wallets = Outcome<WalletsAPIModel.UserWalletsResponse>().also { sdk.apiManager.getWallets(it) }.awaitValue().wallets
        assertEquals(setOf("966", "714"), wallets.map { it.externalCurrencyId }.toSet())

        // With the PIN now set, a second openWallet goes straight to WalletActivity.
        sdk.openWallet()
        assertEquals(WalletActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun weakOrMismatchedSignatureIsRefused() {
        val activity = openCreateSignature(signIn("carol"))
        val error = activity.findViewById<TextView>(R.id.errorTextView)

        // Each weak PIN fails the complexity check before firstCode is set, so the following entry
        // is again a first entry.
        activity.enter("111111")
        assertEquals(activity.getString(R.string.error_signature_unique_digits), error.text.toString())
        assertEquals(View.VISIBLE, error.visibility)
        activity.enter("123579")
        assertEquals(activity.getString(R.string.error_signature_sequence), error.text.toString())
        activity.enter("131511")
        assertEquals(activity.getString(R.string.error_signature_repeated_digit), error.text.toString())

        // A valid first PIN followed by a different repeat returns to the first step and shows the
        // mismatch error.
        activity.enter("135792")
        activity.enter("135793")
        assertEquals(activity.getString(R.string.error_signature_mismatch), error.text.toString())
        assertEquals(activity.getString(R.string.label_create_signature), activity.findViewById<TextView>(R.id.bigLabel).text.toString())
        assertTrue(!activity.isFinishing)
        // No PIN reached the listener, so the stored state still has setPin false.
        assertEquals(false, StorageService.getUserState()!!.setPin)

        // A button declared with a literal label, or with none, keeps a label.
        val literal = M1Button(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.text, "Go").build())
        assertEquals("Go", literal.buttonText)
        val unlabelled = M1Button(activity, Robolectric.buildAttributeSet().build())
        assertEquals(M1Button(activity).buttonText, unlabelled.buttonText)
    }
}
