/*
 * Declares two Retrofit GETs: the app config, from an absolute URL that Retrofit uses in place of
 * the base URL, and the user's profile.
 */
package ventures.aag.metaonesdk.api.user

import retrofit2.Call
import retrofit2.http.GET

import ventures.aag.metaonesdk.models.api.UserApiModel

interface User {
    @GET("https://static.config-host.example/app/appconfig-test.json")
    fun getAppConfig(): Call<UserApiModel.AppConfigResponse>

    @GET("user/profile")
    fun getProfile(): Call<UserApiModel.GetProfileResponse>
}
