package ventures.aag.metaonesdk.api

import retrofit2.Callback

import unnamed.M1Callback
import ventures.aag.metaonesdk.models.M1EnqueueCallback

object Helpers {
    /**
     * A missing callback still gets a Retrofit callback, whose outcome is dropped.
     */
    fun <T> convertRetroToM1Callback(callback: M1EnqueueCallback<T>?): Callback<T> {
        // M1Callback is always handed a callback, never null.
        return M1Callback(callback ?: M1EnqueueCallback())
    }
}
