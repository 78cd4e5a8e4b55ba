/*
 * Holds a response code with an optional error type and error message.
 */
package ventures.aag.metaonesdk.models

data class Response(
    val responseCode: String,
    val errorType: String?,
    val error: String?
)
