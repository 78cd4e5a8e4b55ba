package ventures.aag.metaonesdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import ventures.aag.metaonesdk.managers.MetaOneSDKManager

class OpenWalletTest : SdkTest() {
    @Test
    fun openWalletWithoutSessionIsRefused() {
        val sdk = MetaOneSDKManager(app)
        sdk.logout()
        val error = assertThrows(Exception::class.java) { sdk.openWallet() }
        assertEquals("User is not authorized", error.message)
    }
}
