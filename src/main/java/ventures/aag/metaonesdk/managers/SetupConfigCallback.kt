/*
 * Turns the outcome of the app config request into the Boolean result of initialize. A successful
 * response reports true without being read, and errors and failures pass through unchanged.
 */
package ventures.aag.metaonesdk.managers

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.UserApiModel

class SetupConfigCallback(private val callback: M1EnqueueCallback<Boolean>?): M1EnqueueCallback<UserApiModel.AppConfigResponse>() {
    override fun onError(body: ErrorResponse) {
        callback?.onError(body)
    }

    override fun onFailure(message: String) {
        callback?.onFailure(message)
    }

    override fun onSuccess(response: UserApiModel.AppConfigResponse) {
        callback?.onSuccess(true)
    }
}
