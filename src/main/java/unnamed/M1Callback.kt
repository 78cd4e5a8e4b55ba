package unnamed

import com.google.gson.Gson
import com.google.gson.JsonParseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ventures.aag.metaonesdk.models.ErrorResponse

/**
 * Adapts a Retrofit callback to M1CallbackListener, turning non-2xx bodies into ErrorResponse with
 * the HTTP status code attached.
 */
public class M1Callback<T>(val listener: M1CallbackListener<T>) : Callback<T> {
    override fun onResponse(
        call: Call<T>,
        response: Response<T>
    ) {
        if (response.isSuccessful) {
            // A successful response with no body throws here instead of reaching the listener.
            listener.onSuccess(response.body()!!)
        } else {
            val errorBody = response.errorBody()?.string()
            // Only an empty body maps to the generic API error; a null body falls through to Gson.
            if (errorBody?.isEmpty() == true) {
                listener.onError(errorBody = ErrorResponse.fromM1Api(null))
            } else {
                val gson = Gson()
                // A body that isn't JSON, such as a gateway's error page, maps to the generic API error.
                val errorResponse: ErrorResponse = try { gson.fromJson(errorBody, ErrorResponse::class.java) } catch (e: JsonParseException) { ErrorResponse.fromM1Api(null) }
                // The status code from the response overrides any code parsed from the body.
                errorResponse.code = response.code().toString()
                listener.onError(errorBody = errorResponse)
            }
        }
    }

    override fun onFailure(
        call: Call<T>,
        t: Throwable
    ) {
        // A Throwable without a message is reported by its description.
        listener.onFailure(message = t.message ?: t.toString())
    }
}
