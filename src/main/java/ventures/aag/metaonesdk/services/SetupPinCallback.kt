/*
 * Handles the result of a PIN setup request. On success it creates the account's wallets with the
 * same PIN secret and retry count, fetches all wallets and passes them to the outer callback. A
 * failure in the setup or in either later wallet call goes to that callback's onError.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SetupPinCodeResult
import com.cybavo.wallet.service.wallet.results.GetWalletsResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SetupPinCallback(
    private val callback: Callback<GetWalletsResult>,
    private val walletService: WalletService,
    private val pinSecret: String,
    private val retried: Int
) : Callback<SetupPinCodeResult> {
    override fun onError(error: Throwable) {
       callback.onError(error)
    }

    override fun onResult(result: SetupPinCodeResult?) {
        // The result value is never read. The wallet calls run in a coroutine on the main
        // dispatcher, in a scope made for this one result and kept nowhere, so nothing can cancel
        // it.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                walletService.createAccountWallets(pinSecret, retried)
                val wallets = walletService.getAllWalletsAsync()
                callback.onResult(wallets)
            } catch (error: Exception) {
                callback.onError(error)
            }
        }
    }

}
