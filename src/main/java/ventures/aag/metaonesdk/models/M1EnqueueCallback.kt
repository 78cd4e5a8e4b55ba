/*
 * Provides a do-nothing M1 callback base that callers override as needed, and an adapter that
 * forwards Cybavo Callback results to onSuccess and turns thrown errors into ErrorResponse values
 * through fromWalletErrorString.
 */
package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.api.Callback

import unnamed.M1CallbackListener

open class M1EnqueueCallback<T> : M1CallbackListener<T> {
    override fun onSuccess(response: T) {}
    override fun onError(errorBody: ErrorResponse) {
    }
    override fun onFailure(message: String) {
    }
}
fun <T> fromM1toCybavoCallback(m1Callback: M1EnqueueCallback<T>): Callback<T> {
    return object : Callback<T> {
        override fun onError(throwable: Throwable) {
            m1Callback.onError(
                ErrorResponse.fromWalletErrorString(throwable.message))
        }

        override fun onResult(result: T) {
            m1Callback.onSuccess(result)
        }
    }
}
