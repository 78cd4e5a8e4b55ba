/*
 * Adapts a session refresh result to a Boolean callback. Success forwards true. An error first
 * logs the manager out, which stops the countdown and clears stored session data, and then
 * forwards the error.
 */
package ventures.aag.metaonesdk.managers

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.AuthApiModel

class RefreshSessionCallback(private val callback: M1EnqueueCallback<Boolean>?, private val manager: MetaOneSDKManager): M1EnqueueCallback<AuthApiModel.AuthResponse>() {
    override fun onSuccess(result: AuthApiModel.AuthResponse) {
        super.onSuccess(result)
        callback?.onSuccess(true)
    }
    override fun onError(error: ErrorResponse) {
        super.onError(error)

        manager.logout()
        callback?.onError(error)
    }
}
