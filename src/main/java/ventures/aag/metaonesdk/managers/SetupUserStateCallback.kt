/*
 * Handles the user state fetch for setupUserData. Success fills the shared state cell and triggers
 * the observer's completion check, while errors and failures go to the caller.
 */
package ventures.aag.metaonesdk.managers

import com.cybavo.wallet.service.auth.UserState
import com.cybavo.wallet.service.auth.results.GetUserStateResult
import kotlin.jvm.internal.Ref
import unnamed.StorageService
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.UserApiModel

class SetupUserStateCallback(private val userState: Ref.ObjectRef<UserState>, private val observer: SetupUserDataObserver, private val callback: M1EnqueueCallback<Pair<UserApiModel.GetProfileResponse, UserState>>?): M1EnqueueCallback<GetUserStateResult?>() {
    override fun onSuccess(response: GetUserStateResult?) {
        // Reading StorageService works because fetchUserState stores result?.userState before
        // calling onSuccess. A null result leaves the cell null, so neither success nor error
        // reaches the caller.
        userState.element = StorageService.getUserState()

        observer.onDataChanged()
    }

    override fun onError(body: ErrorResponse) {
        callback?.onError(body)
    }

    override fun onFailure(message: String) {
        callback?.onFailure(message)
    }
}
