/*
 * Reports PIN setup as true once the wallet list arrives, ignoring its contents. Errors go
 * straight to the wrapped callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetWalletsResult

class SetupPinCodeCallback(private val callback: Callback<Boolean>) : Callback<GetWalletsResult> {
    override fun onError(error: Throwable) {
        callback.onError(error)
    }

    override fun onResult(result: GetWalletsResult) {
        callback.onResult(true)
    }
}
