/*
 * Exercises the signing requests that a wallet page sends through M1SDKEvents.createSigning. Each
 * request opens a PIN screen, and the test types the PIN on its keyboard. The result comes back to
 * the page as a CustomEvent dispatched on the WebView, which SdkTest.lastEvent reads.
 * openWalletPage signs in, makes sure the user has a PIN, loads the user's wallets through the API
 * and opens WalletActivity, keeping the WebView and its JavaScript interface in fields. Before
 * each request and after each event read, the last evaluated script is reset to an empty string,
 * so an event lookup matches only a dispatch made after that point.
 */
package ventures.aag.metaonesdk

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult
import com.cybavo.wallet.service.auth.results.ValidatePinCodeResult
import com.cybavo.wallet.service.wallet.Wallet
import com.cybavo.wallet.service.wallet.Wallets
import com.cybavo.wallet.service.wallet.results.GetWalletsResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ventures.aag.metaonesdk.activities.ConfirmTransactionActivity
import ventures.aag.metaonesdk.activities.ResetSignatureActivity
import ventures.aag.metaonesdk.activities.SignMessageActivity
import ventures.aag.metaonesdk.activities.WalletActivity
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.services.WalletService
import ventures.aag.metaonesdk.utils.M1SDKEvents

/** The page asks for signatures through M1SDKEvents.createSigning; grace signs with her PIN. */
class SigningTest : SdkTest() {
    /**
     * This PIN is given to a user who has none set, and it is then typed to sign.
     */
    private val pin = "135792"
    private lateinit var webView: WebView
    private lateinit var page: M1SDKEvents
    /**
     * These wallets come from the SDK's API and supply the ids, the addresses and the parent
     * wallet for each request.
     */
    private lateinit var wallets: List<ventures.aag.metaonesdk.models.Wallets.UserWallet>

    private fun openWalletPage(user: String = "grace") {
        val sdk = signIn(user)
        var ready = false
        // Errors are ignored, so a failure leaves ready false and the await below fails after its
        // 15-second timeout.
        WalletService().getUserState(object : Callback<GetUserStateResult> {
            override fun onError(error: Throwable) {}
            override fun onResult(result: GetUserStateResult) {
                // If no PIN is set, one is set up and the user state is read again before ready is
                // raised.
                if (result.userState.setPin) ready = true else WalletService().setupPinCode(pin, object : Callback<Boolean> {
                    override fun onError(error: Throwable) {}
                    override fun onResult(result: Boolean) {
                        WalletService().getUserState(object : Callback<GetUserStateResult> {
                            override fun onError(error: Throwable) {}
                            override fun onResult(result: GetUserStateResult) { ready = true }
                        })
                    }
                })
            }
        })
        await { ready }
        wallets = Outcome<WalletsAPIModel.UserWalletsResponse>().also { sdk.apiManager.getWallets(it) }.awaitValue().wallets
        sdk.openWallet()
        // After setup, M1Application.m1WebView holds the page's WebView, which the next lines
        // read.
        Robolectric.buildActivity(WalletActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        webView = M1Application.m1WebView!!
        page = shadowOf(webView).getJavascriptInterface(M1SDKEvents.INTERFACE_NAME) as M1SDKEvents
    }

    /**
     * Throws if the user has no wallet with that currency id, and the !! requires the matching
     * wallet to carry an external id.
     */
    private fun walletId(currency: String) = wallets.first { it.externalCurrencyId == currency }.externalWalletId!!

    /** The page's request; returns the signing screen it opened. */
    private fun <T : Activity> sign(request: String, screen: Class<T>): T {
        // The empty script resets the recorded last script, so lastEvent sees no stale event from
        // an earlier request.
        webView.evaluateJavascript("", null)
        page.createSigning(request)
        // Takes the started intent off the queue, so the next request's screen is the one read.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // The request JSON reaches the screen unchanged in the SIGNING_ACTION_DATA extra.
        assertEquals(request, intent.getStringExtra(SigningService.SIGNING_ACTION_DATA))
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The detail of the event M1WebView dispatched to the page. */
    private fun pageEvent(name: String): JSONObject {
        // Polls until the named event is the last script evaluated on the WebView.
        await { lastEvent(webView, name) != null }
        val detail = lastEvent(webView, name)!!
        // Resetting after the read means a second pageEvent for the same name waits for a new
        // dispatch instead of returning this one.
        webView.evaluateJavascript("", null)
        return JSONObject(detail)
    }

    @Test
    fun messageIsSignedWithThePinAndRefusedAfterThreeWrongOnes() {
        openWalletPage()
        val request = """{"id":1,"type":"signMessage","label":"Sign","object":{"data":"hello"},"externalWalletId":"${walletId("966")}","url":"https://dapp.example"}"""

        val refused = sign(request, SignMessageActivity::class.java)
        // Each of the three wrong entries shows the error text and keeps the screen open.
        repeat(3) {
            refused.enter("000000")
            await { refused.findViewById<View>(R.id.errorTextView).visibility == View.VISIBLE }
            assertFalse(refused.isFinishing)
        }
        // A fourth wrong entry closes the screen at once, and the page receives an error detail
        // for the request.
        refused.enter("000000")
        assertTrue(refused.isFinishing)
        assertTrue(pageEvent("m1SDKMessage").has("error"))

        // Sending the same request again opens a fresh screen, independent of the refused one.
        val screen = sign(request, SignMessageActivity::class.java)
        // The PIN screen's view is rebuilt, as when it comes back from a back stack, and still signs.
        val fragments = (screen as SignMessageActivity).supportFragmentManager
        val fragment = fragments.findFragmentById(android.R.id.content)!!
        // Detaching and then attaching with commitNow tears down and rebuilds the fragment's view
        // synchronously, before the PIN is typed.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        screen.enter(pin)
        val signature = pageEvent("m1SDKMessage").getJSONObject("response").getString("signedMessage")
        assertTrue(signature.startsWith("0x"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun walletCreateAndCurrencyTransactionsAreSignedAndReachThePage() {
        openWalletPage()
        // The wallet with currency id 966 serves as the coin wallet for both the transfer request
        // and the cancel request.
        val amoy = wallets.first { it.externalCurrencyId == "966" }

        val creating = sign("""{"type":"walletCreate","label":"Create","data":{"name":"Savings","currency":{"chainId":"97","externalCurrencyId":"60","currency":"BNB","name":"BSC"}}}""",
            ConfirmTransactionActivity::class.java)
        // A wrong PIN keeps the screen open for another try.
        creating.enter("000000")
        await { creating.findViewById<View>(R.id.errorTextView).visibility == View.VISIBLE }
        assertFalse(creating.isFinishing)
        // The cleared keyboard has no digit to delete.
        assertEquals(View.GONE, creating.findViewById<View>(R.id.right_btn).visibility)
        creating.enter(pin)
        val created = pageEvent("m1SDKWalletCreate")
        // The event carries the full wallet list and the new wallet's id as a string. The match
        // compares the numeric walletId as text, and single requires exactly one hit.
        val newWallet = created.getJSONArray("wallets").let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
            .single { it.getLong("walletId").toString() == created.getString("walletId") }
        assertEquals("Savings", newWallet.getString("name"))
        // The currency stored for the new wallet is 714, not the externalCurrencyId 60 from the
        // request.
        assertEquals(714L, newWallet.getLong("currency"))

        // A token transfer signs from the token's wallet, which getExternalWallet creates under the coin wallet.
        val transfer = """{"type":"currencyTransactionSign","label":"Send","gasPrice":"20","data":{"walletId":"${amoy._id}","chainId":"80002","bip44":"60",""" +
            """"contractAddress":"0x00000000000000000000000000000000000000aa","receiverAddress":"0x00000000000000000000000000000000000000bb","amount":"5",""" +
            """"senderAddress":"${amoy.address}","parentWalletExternalId":"${amoy.externalWalletId}","parentWalletAddress":"${amoy.address}"}}"""
        // Signed with the right PIN, the page gets the transaction hash in response.txid.
        sign(transfer, ConfirmTransactionActivity::class.java).enter(pin)
        val sent = pageEvent("m1SDKCurrencyTransaction")
        val txid = sent.getJSONObject("response").getString("txid")
        assertTrue(txid.startsWith("0x"))
        var tokenWallet: Wallet? = null
        // Asks the wallet service directly for the token wallet made for the contract; exactly one
        // wallet must match the token address.
        Wallets.getInstance().getWallets(object : Callback<GetWalletsResult> {
            override fun onError(error: Throwable) {}
            override fun onResult(result: GetWalletsResult) {
                tokenWallet = result.wallets.single { it.tokenAddress == "0x00000000000000000000000000000000000000aa" }
            }
        })
        await { tokenWallet != null }
        // The token wallet shares the coin wallet's address.
        assertEquals(amoy.address, tokenWallet!!.address)

        val cancel = """{"type":"walletCurrencyTransactionCancel","label":"Cancel","data":{"fromWalletId":"${amoy._id}","chainId":"80002","bip44":"60",""" +
            """"txid":"$txid","transactionFee":"30","externalWalletId":"${tokenWallet!!.walletId}","parentWalletExternalId":"${amoy.externalWalletId}","parentWalletAddress":"${amoy.address}"}}"""
        val cancelScreen = sign(cancel, ConfirmTransactionActivity::class.java)
        cancelScreen.enter(pin)
        // The cancel event names the original txid as the one it replaced.
        assertEquals(txid, pageEvent("m1SDKCancelTransaction").getJSONObject("result").getString("replacedTxid"))
        assertTrue(cancelScreen.isFinishing)

        // A failed transaction reaches the page as a transaction error and leaves the screen open.
        val failing = sign(transfer.replace("\"contractAddress\":\"0x00000000000000000000000000000000000000aa\",", "\"externalWalletId\":\"999999\","),
            ConfirmTransactionActivity::class.java)
        // The transfer, with its contract address replaced by externalWalletId 999999, is signed
        // with the right PIN, and the page then gets error code 301.
        failing.enter(pin)
        assertEquals("301", pageEvent("m1SDKCurrencyTransaction").getJSONObject("error").getString("responseCode"))
    }

    @Test
    fun nftTransferIsSigned() {
        openWalletPage()
        val amoy = wallets.first { it.externalCurrencyId == "966" }
        sign("""{"type":"walletNFTTransactionSign","label":"Send NFT","data":{"walletId":"${amoy._id}","chainId":"80002","bip44":"60",""" +
            """"contractAddress":"0x00000000000000000000000000000000000000cc","receiverAddress":"0x00000000000000000000000000000000000000bb",""" +
            """"instanceId":"7","type":"ERC721","amount":"1","externalWalletId":"${amoy.externalWalletId}",""" +
            """"parentWalletExternalId":"${amoy.externalWalletId}","parentWalletAddress":"${amoy.address}"}}""",
            ConfirmTransactionActivity::class.java).enter(pin)
        // The event echoes the signed request under tx, so the instanceId 7 is found there.
        val event = pageEvent("m1SDKNFTTransaction")
        assertTrue(event.getJSONObject("response").getString("txid").startsWith("0x"))
        assertEquals("7", event.getJSONObject("tx").getJSONObject("data").getString("instanceId"))
    }

    @Test
    fun backupChallengeIsSetAndRestoresTheSignature() {
        openWalletPage("heidi")
        val challenges = """{"challenge1":{"question":"Pet?","answer":"Rex"},"challenge2":{"question":"City?","answer":"Oslo"},"challenge3":{"question":"Team?","answer":"Blue"}}"""
        // Three question-and-answer pairs are set with the PIN, after which the page sees
        // setSecurityQuestions as true.
        sign("""{"type":"setupBackupChallenge","label":"Backup","data":$challenges}""", ConfirmTransactionActivity::class.java).enter(pin)
        assertTrue(pageEvent("m1SDKSetupBackupChallenge").getJSONObject("userState").getBoolean("setSecurityQuestions"))

        // Wrong answers: the page is told and no screen opens.
        webView.evaluateJavascript("", null)
        // A wrong answer opens no screen, so the reset goes straight to createSigning instead of
        // through sign, after the same script reset; changing one answer from Oslo to Rome is
        // enough to fail verification.
        page.createSigning("""{"type":"resetSignature","data":${challenges.replace("Oslo", "Rome")}}""")
        assertFalse(pageEvent("m1SDKResetSignature").getBoolean("verifiedSecurityAnswers"))
        assertNull(shadowOf(app).nextStartedActivity)

        val newPin = "246813"
        webView.evaluateJavascript("", null)
        page.createSigning("""{"type":"resetSignature","data":$challenges}""")
        assertTrue(pageEvent("m1SDKResetSignature").getBoolean("verifiedSecurityAnswers"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ResetSignatureActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ResetSignatureActivity::class.java, intent).setup().get()
        // The new PIN is typed twice, as the entry and then the confirmation.
        screen.enter(newPin)
        screen.enter(newPin)
        assertTrue(pageEvent("m1SDKResetSignature").getBoolean("response"))
        assertTrue(screen.isFinishing)

        var valid = false
        // Waits only for the wallet service to answer the new PIN with a result rather than an
        // error.
        WalletService().validatePinCode(newPin, object : Callback<ValidatePinCodeResult> {
            override fun onError(error: Throwable) {}
            override fun onResult(result: ValidatePinCodeResult) { valid = true }
        })
        await { valid }
    }
}
