/*
 * Stores the user state from each result before forwarding it. A null result stores a null state,
 * and errors leave storage untouched.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult
import unnamed.StorageService

class UserStateCallback(private val callback: Callback<GetUserStateResult>?) : Callback<GetUserStateResult> {
    override fun onError(error: Throwable?) {
        callback?.onError(error)
    }

    override fun onResult(result: GetUserStateResult?) {
        StorageService.setUserState(result?.userState)
        callback?.onResult(result)
    }
}
