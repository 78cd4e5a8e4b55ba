/*
 * Handles the profile fetch started by setupUserData. Success fills the shared profile cell and
 * asks the observer to check for completion, while errors and failures go straight to the caller.
 */
package ventures.aag.metaonesdk.managers

import com.cybavo.wallet.service.auth.UserState
import kotlin.jvm.internal.Ref
import unnamed.StorageService
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.UserApiModel

class SetupProfileCallback(private val userProfile: Ref.ObjectRef<UserApiModel.GetProfileResponse>, private val observer: SetupUserDataObserver, private val callback: M1EnqueueCallback<Pair<UserApiModel.GetProfileResponse, UserState>>?): M1EnqueueCallback<UserApiModel.GetProfileResponse>() {
    override fun onSuccess(response: UserApiModel.GetProfileResponse) {
        // The value comes from StorageService rather than from response; if storage is still empty
        // here, the cell stays null and no success is reported.
        userProfile.element = StorageService.getUserProfile()
        observer.onDataChanged()
    }

    override fun onError(body: ErrorResponse) {
        callback?.onError(body)
    }

    override fun onFailure(message: String) {
        callback?.onFailure(message)
    }
}
