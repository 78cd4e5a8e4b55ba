/*
 * Checks the refusals of openWallet one after another, each read from the exception message. The
 * cases are: no session, a session with too little time left, no cached user state, and a wallet
 * service that is signed out.
 */
package ventures.aag.metaonesdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import unnamed.StorageService
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.services.WalletService

class OpenWalletTest : SdkTest() {
    /**
     * Runs openWallet, expects it to throw and returns the exception's message, so each check is a
     * string comparison.
     */
    private fun MetaOneSDKManager.refusal() = assertThrows(Exception::class.java) { openWallet() }.message

    @Test
    fun openWalletChecksTheSessionFirst() {
        val sdk = MetaOneSDKManager(app)
        sdk.logout()
        assertEquals("User is not authorized", sdk.refusal())

        signIn("alice")
        // Uses the same tokens with only 20 seconds left, which is refused, while the same session
        // with an hour left passes this check.
        val session = AuthApiModel.AuthResponse(StorageService.getAccessToken(), currentTimeUnix() + 20,
            StorageService.getWalletIdToken(), StorageService.getRefreshToken())
        StorageService.initNewSession(session)
        assertEquals("Session needs to be refreshed before entering wallet", sdk.refusal())

        StorageService.initNewSession(session.copy(expireAt = currentTimeUnix() + 3600))
        StorageService.setUserState(null)
        assertEquals("User state is null. Trying to re-fetch", sdk.refusal())
        // The background re-fetch caches the state for the next try.
        await { StorageService.getUserState() != null }

        WalletService().signOut()
        assertEquals("Invalid session data. Trying to refresh", sdk.refusal())
    }
}
