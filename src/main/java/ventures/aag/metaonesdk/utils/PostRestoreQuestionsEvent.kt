/*
 * Payload for the restore-questions event, holding a result or an error; default Gson omits null
 * fields.
 */
package ventures.aag.metaonesdk.utils

import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult
import ventures.aag.metaonesdk.models.ErrorResponse

internal data class PostRestoreQuestionsEvent(
    val response: GetRestoreQuestionsResult?,
    val error: ErrorResponse?
)
