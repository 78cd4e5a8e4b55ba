/*
 * Runs SSO login, account linking, session refresh and logout against ApiClient.auth through
 * asynchronous Retrofit calls. When a call succeeds with a body, ssoLogin, ssoLink and
 * refreshSession store the session with StorageService.initNewSession and then start
 * WalletService().initializeUserSession. The caller's success callback fires only after that
 * wallet step succeeds. If the wallet step errors or fails, ssoLogin and ssoLink clear the session
 * with StorageService.logout, while refreshSession keeps it. For the link-required 403, ssoLogin
 * moves into email verification through ssoGetCodeLink. Every callback is optional, and a null
 * callback drops the result.
 */
package ventures.aag.metaonesdk.services

import android.content.Context
import android.util.Log
import android.widget.Toast
import retrofit2.Call
import retrofit2.Callback
import unnamed.StorageService
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.models.api.AuthApiModel.AuthResponse
import ventures.aag.metaonesdk.models.api.AuthApiModel.RefreshRequest
import ventures.aag.metaonesdk.models.api.AuthApiModel.SSOGetCodeRequest
import ventures.aag.metaonesdk.models.api.AuthApiModel.SSOGetCodeResponse
import ventures.aag.metaonesdk.models.api.AuthApiModel.SSOLinkRequest

object AuthService {

    const val STORED_TOKEN = "STORED_TOKEN"
    const val EXPIRES_AT = "EXPIRES_AT"
    const val PENDING_EMAIL = "PENDING_EMAIL"

    /**
     * A successful response goes to the wallet step. An error response is parsed, and it either
     * starts the linking flow or clears the session and reports onError. A transport failure
     * clears the session and reports onFailure.
     */
    fun ssoLogin(requestData: AuthApiModel.SSOLoginRequest, context: Context, callback: M1EnqueueCallback<AuthApiModel.AuthResponse>? = null) {
        Log.v("SDKRECEIVED", "${requestData.realm}")
        Toast.makeText(context, "SDK RECEIVED: ${requestData.realm}/n${requestData.token}", Toast.LENGTH_LONG)

        ApiClient.auth.ssoLogin(requestData).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: retrofit2.Response<AuthResponse>) {
                if (response.isSuccessful) {
                    val authResponse: AuthResponse? = response.body()
                    if (authResponse != null) {
                        // The session is stored before the wallet call, so each wallet failure
                        // branch below must undo it with StorageService.logout before reporting.
                        StorageService.initNewSession(authResponse)

                        //initialize wallet after login is success
                        WalletService().initializeUserSession(object :M1EnqueueCallback<Boolean>() {
                            override fun onSuccess(result: Boolean) {
                                if (callback != null) {
                                    callback.onSuccess(authResponse)
                                }
                            }

                            override fun onError(error: ErrorResponse) {
                                StorageService.logout()
                                if (callback != null) {
                                    callback.onError(error)
                                }
                            }

                            override fun onFailure(errorMessage: String) {
                                StorageService.logout()
                                if (callback != null) {
                                    callback.onFailure(errorMessage)
                                }
                            }
                        })
                    }
                } else {
                    // Builds code, responseCode and data from the failed HTTP response, and the
                    // branches below read all three.
                    val errorResponse = ErrorResponse.fromM1Api(response)

                    //if user needs to confirm code, redirect user to email verification
                    if (errorResponse.code == "403") {
                        if (errorResponse.responseCode == "err.auth.sso.link.required") {
                            val email = errorResponse.data?.email;
                            val codeRequestData = SSOGetCodeRequest(email!!)

                            //call sso code to get expire time
                            ssoGetCodeLink(codeRequestData, object : M1EnqueueCallback<SSOGetCodeResponse>() {
                                override fun onSuccess(response: SSOGetCodeResponse) {
                                    //redirect user to email verification
                                    //pass credentials
                                    MetaOneSDKManager(context).openEmailVerification(requestData.token, response.expireAt, email)
                                }

                                override fun onError(errorBody: ErrorResponse) {
                                    StorageService.logout()
                                    if (callback != null) {
                                        callback.onError(errorBody)
                                    }
                                }
                            })
                        } else {
                            StorageService.logout()
                            if (callback != null) {
                                callback.onError(errorResponse)
                            }
                        }
                    } else {
                        StorageService.logout()
                        if (callback != null) {
                            callback.onError(errorResponse)
                        }
                    }
                }
            }

            // Network or conversion failure. A null message reaches the callback as the text
            // "null".
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                val errorMessage: String? = t.message
                StorageService.logout()
                if (callback != null) {
                    callback.onFailure(errorMessage.toString())
                }
            }
        })
    }



    /**
     * Converts the Retrofit callback with Helpers.convertRetroToM1Callback and leaves stored
     * session state untouched.
     */
    fun ssoGetCodeLink(requestData: SSOGetCodeRequest, callback: M1EnqueueCallback<SSOGetCodeResponse>?) {
        ApiClient.auth.ssoGetCode(requestData).enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * Follows the same success path as ssoLogin, including logout when the wallet step fails. HTTP
     * errors and transport failures are only reported, without clearing the session.
     */
    fun ssoLink(requestData: SSOLinkRequest, callback: M1EnqueueCallback<AuthResponse>?) {
        ApiClient.auth.ssoLink(requestData).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: retrofit2.Response<AuthResponse>) {
                if (response.isSuccessful) {
                    val authResponse: AuthResponse? = response.body()
                    if (authResponse != null) {
                        StorageService.initNewSession(authResponse)

                        //initialize wallet after login is success
                        WalletService().initializeUserSession(object :M1EnqueueCallback<Boolean>() {
                            override fun onSuccess(result: Boolean) {
                                if (callback != null) {
                                    callback.onSuccess(authResponse)
                                }
                            }

                            override fun onError(error: ErrorResponse) {
                                StorageService.logout()
                                if (callback != null) {
                                    callback.onError(error)
                                }
                            }

                            override fun onFailure(errorMessage: String) {
                                StorageService.logout()
                                if (callback != null) {
                                    callback.onFailure(errorMessage)
                                }
                            }
                        })
                    }
                } else {
                    // The error is built from the response and passed on with no session cleanup,
                    // unlike ssoLogin.
                    val errorResponse = ErrorResponse.fromM1Api(response);
                    if (callback != null) {
                        callback.onError(errorResponse)
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                val errorMessage: String? = t.message
                if (callback != null) {
                    callback.onFailure(errorMessage.toString())
                }
            }
        })
    }

    /**
     * Sends the stored access and refresh tokens. On success it replaces the session and reruns
     * wallet initialization.
     */
    fun refreshSession(callback: M1EnqueueCallback<AuthResponse>? = null) {
        ApiClient.auth.refresh(RefreshRequest(StorageService.getAccessToken(), StorageService.getRefreshToken())).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: retrofit2.Response<AuthResponse>) {
                if (response.isSuccessful) {
                    val authResponse = response.body()
                    if (authResponse != null) {
                        StorageService.initNewSession(authResponse)

                        //initialize wallet after the session is refreshed
                        WalletService().initializeUserSession(object :M1EnqueueCallback<Boolean>() {
                            override fun onSuccess(result: Boolean) {
                                if (callback != null) {
                                    callback.onSuccess(authResponse)
                                }
                            }

                            // Wallet errors after a refresh leave the new session in place and
                            // only report the error.
                            override fun onError(error: ErrorResponse) {
                                if (callback != null) {
                                    callback.onError(error)
                                }
                            }

                            override fun onFailure(errorMessage: String) {
                                if (callback != null) {
                                    callback.onFailure(errorMessage)
                                }
                            }
                        })
                    } else {
                        // A successful status with an empty body is reported as an error built
                        // from the same response.
                        val errorResponse = ErrorResponse.fromM1Api(response);
                        if (callback != null) {
                            callback.onError(errorResponse)
                        }
                    }
                } else {
                    val errorResponse = ErrorResponse.fromM1Api(response);
                    if (callback != null) {
                        callback.onError(errorResponse)
                    }
                }
            }

            // Transport failure leaves the stored session as it is. A null message arrives as the
            // text "null".
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                val errorMessage: String? = t.message
                if (callback != null) {
                    callback.onFailure(errorMessage.toString())
                }
            }
        })
    }

    /**
     * Only makes the server call, through the converted callback. Stored session data is not
     * cleared here.
     */
    fun logout(callback: M1EnqueueCallback<Response>? = null) {
        ApiClient.auth.logout().enqueue(Helpers.convertRetroToM1Callback(callback))
    }
}
