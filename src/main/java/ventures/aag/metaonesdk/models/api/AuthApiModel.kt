/*
 * Data shapes for authentication calls: requesting a code for a login, linking or logging in with
 * a realm and token, and refreshing tokens.
 */
package ventures.aag.metaonesdk.models.api

sealed class AuthApiModel {

    data class SSOGetCodeRequest(
        val login: String
    )

    data class SSOGetCodeResponse(
        val expireAt: Long
    )

    data class SSOLinkRequest(
        val realm: String,
        val token: String,
        val code: String
    )

    data class SSOLoginRequest(
        val realm: String,
        val token: String
    )

    data class RefreshRequest(
        val accessToken: String,
        val refreshToken: String
    )

    /**
     * Shared token result; its accessToken and refreshToken are the same pair of fields that
     * RefreshRequest sends.
     */
    data class AuthResponse(
        val accessToken: String,
        val expireAt: Long,
        val idToken: String,
        val refreshToken: String
    )

}
