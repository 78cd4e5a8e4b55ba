/*
 * Reduces a PIN-restore outcome to a Boolean: any result, even null, reports true, while errors
 * pass through unchanged.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.RestorePinCodeResult

class ResetPinCodeCallback(private val callback: Callback<Boolean>) : Callback<RestorePinCodeResult> {
    override fun onError(error: Throwable?) {
        callback.onError(error)
    }

    override fun onResult(result: RestorePinCodeResult?) {
        callback.onResult(true)
    }
}
