/*
 * Fetches the app configuration and the user profile over the network, and caches each successful
 * result before handing it on. Each method enqueues an ApiClient.user call wrapped in M1Callback.
 * An inner M1EnqueueCallback stores the success payload, in AppRepository for the config and in
 * StorageService for the profile, then forwards every outcome to the caller's optional callback.
 */
package ventures.aag.metaonesdk.services

import unnamed.M1Callback
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.UserApiModel
import ventures.aag.metaonesdk.repository.AppRepository
import unnamed.StorageService

object UserService {
    /**
     * Callback defaults to null, so calling without one still refreshes the cached config;
     * failures and errors then go nowhere.
     */
    fun getAppConfig(callback: M1EnqueueCallback<UserApiModel.AppConfigResponse>? = null) {
        ApiClient.user.getAppConfig().enqueue(M1Callback(object :
            M1EnqueueCallback<UserApiModel.AppConfigResponse>() {
            override fun onFailure(message: String) {
                callback?.onFailure(message)
            }

            override fun onSuccess(response: UserApiModel.AppConfigResponse) {
                // Cached before the caller's onSuccess runs, so the store is updated first.
                AppRepository.setAppConfig(response.toAppConfig())
                callback?.onSuccess(response)
            }

            override fun onError(body: ErrorResponse) {
                callback?.onError(body)
            }
        }))
    }

    fun getProfile(callback: M1EnqueueCallback<UserApiModel.GetProfileResponse>? = null) {
        ApiClient.user.getProfile().enqueue(M1Callback(object :
            M1EnqueueCallback<UserApiModel.GetProfileResponse>() {
            override fun onFailure(message: String) {
                callback?.onFailure(message)
            }

            override fun onSuccess(response: UserApiModel.GetProfileResponse) {
                // Same order as the config path: the profile is stored first, then passed to the
                // caller.
                StorageService.setUserProfile(response)
                callback?.onSuccess(response)
            }

            override fun onError(body: ErrorResponse) {
                callback?.onError(body)
            }

        }))
    }
}
