/*
 * Tests login for an account that the backend has not linked to an email yet. The SDK answers by
 * starting VerifyEmailActivity with the pending address. The test types the code the local
 * BackendServer last issued for that address, then checks that the session and the wallet sign-in
 * follow. A second case refuses a wrong code, advances the main looper's clock until resend
 * unlocks, and waits for the backend to issue a new code.
 */
package ventures.aag.metaonesdk

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cybavo.wallet.service.auth.SignInState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.StorageService
import java.time.Duration
import ventures.aag.metaonesdk.activities.VerifyEmailActivity
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.services.AuthService
import ventures.aag.metaonesdk.services.WalletService

class EmailLinkTest : SdkTest() {
    /** Logs in with a token whose account is not linked yet: the SDK asks for an email code. */
    private fun loginUnlinked(token: String): VerifyEmailActivity {
        val sdk = MetaOneSDKManager(app)
        // Logging out and then awaiting initialize is the same start order that SdkTest.signIn
        // uses.
        sdk.logout()
        Outcome<Boolean>().also { sdk.initialize(it) }.awaitValue()
        // A host app logs in from its own screen.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        sdk.login(AuthApiModel.SSOLoginRequest("SHARE", token), host, Outcome())
        // This login answers by starting an activity, not through the Outcome, so the test polls
        // the application's queue of started activities. Peeking leaves the intent in the queue
        // for the next line to take.
        await { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VerifyEmailActivity::class.java.name, intent.component!!.className)
        assertEquals("$token@example.com", intent.getStringExtra(AuthService.PENDING_EMAIL))
        return Robolectric.buildActivity(VerifyEmailActivity::class.java, intent).setup().get()
    }

    /**
     * Fills the code field and taps submit as a user would; the activity itself checks the code.
     */
    private fun VerifyEmailActivity.submit(code: String) {
        findViewById<EditText>(R.id.input_edit_text).setText(code)
        findViewById<View>(R.id.submit_button).performClick()
    }

    @Test
    fun theEmailedCodeLinksTheAccountAndStartsTheSession() {
        val activity = loginUnlinked("newcomer")
        assertTrue(activity.findViewById<TextView>(R.id.verify_subtitle).text.contains("newcomer@example.com"))

        activity.submit(backend.lastCode("newcomer@example.com"))
        await { activity.isFinishing }
        assertEquals(SessionActivityStatus.ACTIVE, StorageService.getSessionActivityStatus())
        assertEquals(SignInState.SIGNED_IN, WalletService().signInState())
    }

    @Test
    fun aWrongCodeIsRefusedAndResendAsksANewCode() {
        val activity = loginUnlinked("stranger")
        val firstCode = backend.lastCode("stranger@example.com")
        // 000000 is not the issued code, so the refusal shows only as a toast: the screen stays
        // open and no access token is stored.
        activity.submit("000000")
        await { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(activity.isFinishing)
        assertEquals("", StorageService.getAccessToken())

        // Resend is offered once the code's time is up, and restarts the countdown.
        val counter = activity.findViewById<TextView>(R.id.counter_text)
        assertFalse(counter.isEnabled)
        // Advances the main looper's clock by 121 seconds so the delayed countdown tasks run out
        // and the resend control becomes enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        assertTrue(counter.isEnabled)
        counter.performClick()
        // A code different from the first one shows that the tap reached the backend and a new
        // code was issued.
        await { backend.lastCode("stranger@example.com") != firstCode }
        await { counter.text.toString().startsWith(activity.getString(R.string.resend) + " (") }
        assertFalse(counter.isEnabled)

        activity.findViewById<View>(R.id.cancel_button).performClick()
        assertTrue(activity.isFinishing)
    }
}
