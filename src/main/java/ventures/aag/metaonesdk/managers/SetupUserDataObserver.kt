/*
 * Completes setupUserData: each call checks both shared cells and reports the pair only when both
 * are filled, so the first of two arriving values reports nothing. It has no error path; failures
 * reach the caller through the fetch callbacks instead.
 */
package ventures.aag.metaonesdk.managers

import com.cybavo.wallet.service.auth.UserState
import kotlin.jvm.internal.Ref
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.User
import ventures.aag.metaonesdk.models.api.UserApiModel

class SetupUserDataObserver(private val userProfile: Ref.ObjectRef<UserApiModel.GetProfileResponse>, private val userState: Ref.ObjectRef<UserState>, private val callback: M1EnqueueCallback<Pair<UserApiModel.GetProfileResponse, UserState>>?):
    User.UserDataObserver {
    override fun onDataChanged() {
        if (userProfile.element != null && userState.element != null) {
            callback?.onSuccess(Pair(userProfile.element, userState.element))
        }
    }
}
