/*
 * Exercises the SDK's API calls end to end against the test backend for one user, whose wallets
 * come from setting a PIN. call hands an Outcome to a request and returns its value. fail waits
 * until the request is done and returns the ErrorResponse, or fails the test if a value or a
 * failure arrived instead. erin() creates the wallets only when the list is empty, so tests can
 * run in any order. The tests cover wallets and currencies, NFT paging and filters, pending
 * transactions, contacts, and how HTTP and network errors reach the callback.
 */
package ventures.aag.metaonesdk

import com.cybavo.wallet.service.api.Callback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.google.gson.Gson
import java.io.IOException
import java.math.BigDecimal
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Test
import retrofit2.Response
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.Contacts.Contact
import ventures.aag.metaonesdk.models.Contacts.ContactWalletAddress
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.Wallets
import ventures.aag.metaonesdk.models.api.TransactionAPIModel
import ventures.aag.metaonesdk.models.api.TransactionAPIModel.PendingTransactionData
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.models.api.TransactionAPIModel.RecordPrendingTransactionRequest
import ventures.aag.metaonesdk.services.ContactService
import ventures.aag.metaonesdk.services.TransactionsService
import ventures.aag.metaonesdk.services.WalletService

/** apiManager, ContactService and TransactionsService round-trips for erin, whose wallets the SDK creates. */
class ApiDataTest : SdkTest() {
    /**
     * The same Outcome is given to start as the request's callback and is then awaited for its
     * value.
     */
    private fun <T> call(start: (Outcome<T>) -> Unit): T = Outcome<T>().also(start).awaitValue()

    /**
     * Waits on done rather than on a value. If the request succeeds or fails without an
     * ErrorResponse, the assertion message shows what arrived instead.
     */
    private fun <T> fail(start: (Outcome<T>) -> Unit): ErrorResponse =
        Outcome<T>().also(start).let { o -> await { o.done }; o.error ?: throw AssertionError("no error: ${o.value} ${o.failure}") }

    /** Erin signed in, her PIN set and account wallets (Amoy 966, BSC testnet 714) created once. */
    private fun erin(): MetaOneSDKManager {
        val sdk = signIn("erin")
        // An empty wallet list means setupPinCode has not yet run for this user on the backend.
        // Later tests skip it.
        if (call { sdk.apiManager.getWallets(it) }.wallets.isEmpty()) {
            // result takes either the Boolean or the Throwable, so the wait ends in both cases,
            // and an error shows up in the assertion rather than as a timeout.
            var result: Any? = null
            WalletService().setupPinCode("135792", object : Callback<Boolean> {
                override fun onResult(r: Boolean?) { result = r }
                override fun onError(e: Throwable) { result = e }
            })
            await { result != null }
            assertEquals(true, result)
        }
        return sdk
    }

    /**
     * single fails unless exactly one wallet has id 966.
     */
    private fun amoy(sdk: MetaOneSDKManager): Wallets.UserWallet =
        call { sdk.apiManager.getWallets(it) }.wallets.single { it.externalCurrencyId == "966" }

    @Test
    fun walletsAndCurrencies() {
        val api = erin().apiManager
        val wallets = call { api.getWallets(it) }.wallets
        // Sorting the ids makes the check independent of the backend's order.
        assertEquals(listOf("714", "966"), wallets.mapNotNull { it.externalCurrencyId }.sorted())
        val amoy = wallets.single { it.externalCurrencyId == "966" }
        assertEquals("Polygon Amoy (MATIC)", amoy.name)
        assertEquals("80002", amoy.network!!.chainId)
        assertEquals(3, amoy.nftBalance)
        val one = call { api.getWallet(amoy._id, it) }.wallet
        assertEquals(amoy.address, one.address)
        assertEquals("Polygon Amoy", one.currencyName)

        val currencies = call { api.getCurrencies(it) }.currencies
        assertEquals(listOf("714", "966"), currencies.map { it.assetRef }.sorted())
        val matic = call { api.getCurrency("966", it) }.currency
        assertEquals("Polygon Amoy", matic.currencyName)
        assertEquals(amoy.currencySymbol, matic.currencySymbol)
        assertEquals(18, matic.decimals)
        // The currency lists the wallets that hold it: here only the one Amoy wallet.
        assertEquals(listOf(amoy._id), matic.wallets.map { it._id })
    }

    @Test
    fun nftsPageAndFilter() {
        val sdk = erin()
        val api = sdk.apiManager
        // With no wallet, no filter and default paging, all four entries come back. Passing 2 and
        // 2 as paging arguments returns the last two entries, while total still counts all four.
        val all = call { api.getNFTs(null, null, callback = it) }.data
        assertEquals(4, all.total)
        assertEquals(listOf(1, 2, 7, 42), all.entries.map { it.instanceId })
        val page = call { api.getNFTs(null, null, 2, 2, it) }.data
        assertEquals(4, page.total)
        assertEquals(listOf(7, 42), page.entries.map { it.instanceId })
        val art = call { api.getNFTs(null, "art", callback = it) }.data
        assertEquals(listOf("Stub Art #1", "Stub Art #2"), art.entries.map { it.nft.name })
        val amoyId = amoy(sdk)._id
        // Filtering by the Amoy wallet's id narrows the total to 3, the same as the nftBalance
        // that walletsAndCurrencies checks.
        val held = call { api.getNFTs(amoyId, null, callback = it) }.data
        assertEquals(3, held.total)
        assertTrue(held.entries.all { it.externalWalletId == amoyId })
    }

    @Test
    fun pendingTransactionIsRecordedListedAndFetched() {
        val sdk = erin()
        val api = sdk.apiManager
        val amoy = amoy(sdk)
        // Builds a 66-character hash: 0x followed by 64 hex digits.
        val txId = "0xe1" + "0".repeat(62)
        val data = PendingTransactionData(amoy._id, "60", "80002", txId, null, amoy.address, "0x" + "ab".repeat(20),
            1_700_000_000_000, "0.5", "0.0001", "21000", 0, "erin pays", "COIN", null, null, null, null, null, null)
        // The backend stores the transaction under its hash, with status 0 and the fee amount that
        // was sent.
        val recorded = call { TransactionsService.recordPendingTransaction(RecordPrendingTransactionRequest(data), it) }.data
        assertEquals(txId, recorded._id)
        assertEquals(0, recorded.status)
        assertEquals("0.0001", recorded.fee.amount)

        val listed = call { api.getTransactions(amoy._id, null, null, null, 10, 0, it) }.data
        assertEquals(1, listed.total)
        assertEquals(listOf(txId), listed.entries.map { it.hash })
        val fetched = call { api.getTransaction(txId, "80002", "60", it) }.data
        assertEquals("erin pays", fetched.desc)
        assertEquals(amoy.address, fetched.from)
        // An unknown hash comes back through onError with code 404, not through onFailure.
        assertEquals("404", fail { api.getTransaction("0xnone", "80002", "60", it) }.code)

        // A ramp order's decimal figures and a pending Solana transaction's payload are read as sent.
        val solana = Gson().fromJson("""{"data":{"_id":"t","txData":{"object":{"data":"","prevTxId":"p","txData":{"publicKey":"k","encoded":"e",""" +
            """"data":{"recentBlockhash":"hash","feePayer":"payer","instructions":[],"signers":[]}}}},""" +
            """"context":{"alchemyQueryOrderData":{"cryptoPrice":1.25,"cryptoQuantity":0.5}}}}""", TransactionAPIModel.TransactionResponse::class.java).data
        // The Solana-style payload is read through its nested txData objects, even with empty
        // strings and empty lists inside.
        assertEquals("hash", solana.txData!!.`object`!!.txData!!.data.recentBlockhash)
        // BigDecimal.equals compares scale too, so this also checks that 0.5 was read as written.
        assertEquals(BigDecimal("0.5"), solana.context!!.alchemyQueryOrderData!!.cryptoQuantity)
    }

    @Test
    fun contactAddGetUpdateDelete() {
        val api = erin().apiManager
        val wallet = ContactWalletAddress("w1", "Amoy", "0x" + "12".repeat(20))
        // The contact is sent without an id. The id in the response drives every later step.
        val added = call { ContactService.addUserContact(Contact(null, "Erin's friend", null, listOf(wallet)), it) }.data
        val id = added.id!!
        assertEquals("Erin's friend", added.name)
        assertTrue(call { api.getUserContacts(it) }.data.contacts.any { it.id == id })
        assertEquals(listOf(wallet), call { api.getUserContactWithId(id, it) }.data.wallets)

        // copy keeps the id and the wallets, so only the name changes.
        val updated = call { ContactService.updateUserContact(id, added.copy(name = "Renamed"), it) }.data
        assertEquals(id, updated.id)
        assertEquals("Renamed", call { api.getUserContactWithId(id, it) }.data.name)

        assertEquals("ok", call { ContactService.deleteUserContactWithId(id, it) }.responseCode)
        // After the delete, fetching the same id fails through onError with the backend's
        // not-found codes.
        val gone = fail { api.getUserContactWithId(id, it) }
        assertEquals("404", gone.code)
        assertEquals("err.contact.not.found", gone.responseCode)
        assertFalse(call { api.getUserContacts(it) }.data.contacts.any { it.id == id })
    }

    @Test
    fun errorsReachOnError() {
        val sdk = erin()
        val missing = fail { sdk.apiManager.getWallet("999999", it) }
        assertEquals("404", missing.code)
        assertEquals("err.wallet.not.found", missing.responseCode)

        // After logout, the same wallets request is refused with 401, and the refusal arrives
        // through onError.
        sdk.logout()
        val unauthorized = fail { sdk.apiManager.getWallets(it) }
        assertEquals("401", unauthorized.code)
        assertEquals("err.auth.unauthorized", unauthorized.responseCode)

        // A gateway's page instead of JSON, and a failure without a message, reach the callback too.
        val call = ApiClient.getWallets().getWallets()
        val gateway = Outcome<WalletsAPIModel.UserWalletsResponse>()
        // A non-JSON 502 body still becomes an ErrorResponse whose code is the HTTP status.
        Helpers.convertRetroToM1Callback(gateway).onResponse(call, Response.error(502, "<html>Bad Gateway</html>".toResponseBody()))
        assertEquals("502", gateway.error!!.code)
        val offline = Outcome<WalletsAPIModel.UserWalletsResponse>()
        // An IOException without a message gives its class name as the failure text.
        Helpers.convertRetroToM1Callback(offline).onFailure(call, IOException())
        assertEquals("java.io.IOException", offline.failure)
    }
}
