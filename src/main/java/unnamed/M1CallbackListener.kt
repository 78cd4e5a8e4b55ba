/*
 * Callback contract with empty default handlers, so implementers override only the outcomes they
 * need.
 */
package unnamed

import ventures.aag.metaonesdk.models.ErrorResponse

interface M1CallbackListener<T> {
    fun onSuccess(response: T) {}
    fun onError(errorBody: ErrorResponse) {}
    fun onFailure(message: String) {}
}
