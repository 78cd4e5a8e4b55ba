/*
 * Lists the three states a session can report: active, unauthorised or expired.
 */
package ventures.aag.metaonesdk.models

enum class SessionActivityStatus {
    ACTIVE,
    UNAUTHORISED,
    EXPIRED
}
