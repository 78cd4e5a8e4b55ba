package ventures.aag.metaonesdk.managers

import ventures.aag.metaonesdk.models.SessionActivityStatus

/**
 * This interface provides a set of callbacks to notify about different session-related
 * events and status change.
 */
interface OnTokenExpirationListener {
    /**
     * Called when the active authentication token is considered expired.
     */
    fun onTokenExpiration()

    /**
     * Called when the session activity status changes.
     *
     * @param status The updated [SessionActivityStatus] representing the current state.
     */
    fun onSessionActivityChange(status: SessionActivityStatus)

    /**
     * Called with a countdown of the remaining time until token expiration.
     *
     * @param secondsLeft The remaining time in seconds.
     */
    fun onTokenCountdown(secondsLeft: Long)
}
