/*
 * Reset-signature event payload; Gson omits error when it is null.
 */
package ventures.aag.metaonesdk.utils

import ventures.aag.metaonesdk.models.ErrorResponse

internal data class ResetSignatureEvent(
    val verifiedSecurityAnswers: Boolean,
    val response: Boolean,
    val error: ErrorResponse?
)
