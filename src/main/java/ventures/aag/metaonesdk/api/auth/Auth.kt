/*
 * Declares Retrofit endpoints for single sign-on, token refresh and logout. Each method returns an
 * unexecuted Call that the caller must enqueue or execute. Sign-in, link and refresh all yield the
 * same AuthResponse type.
 */
package ventures.aag.metaonesdk.api.auth

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.AuthApiModel

interface Auth {
    @POST("sso/signin")
    fun ssoLogin(@Body request: AuthApiModel.SSOLoginRequest): Call<AuthApiModel.AuthResponse>

    @POST("sso/getcode")
    fun ssoGetCode(@Body request: AuthApiModel.SSOGetCodeRequest): Call<AuthApiModel.SSOGetCodeResponse>

    @POST("sso/link")
    fun ssoLink(@Body request: AuthApiModel.SSOLinkRequest): Call<AuthApiModel.AuthResponse>

    @POST("auth/refreshtoken")
    fun refresh(@Body request: AuthApiModel.RefreshRequest): Call<AuthApiModel.AuthResponse>

    @POST("auth/logout")
    fun logout(): Call<Response>
}
