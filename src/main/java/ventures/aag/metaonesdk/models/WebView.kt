/*
 * Bundles what a web view session needs (token, expiry, wallet user state, profile, device and
 * realm), each of which may be null.
 */
package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.auth.UserState

import ventures.aag.metaonesdk.models.api.UserApiModel

sealed class WebView {
    data class WebViewSessionData(
        val accessToken: String?,
        val expireAt: String?,
        val userState: UserState?,
        val userProfile: UserApiModel.GetProfileResponse?,
        val deviceId: String?,
        val realm: String?
    )
}
