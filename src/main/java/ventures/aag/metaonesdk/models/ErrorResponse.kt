/*
 * Builds ErrorResponse values from several sources: wallet error strings shaped like "(code)
 * message", currency transaction errors, HTTP error bodies parsed with Gson, and thrown
 * exceptions. Known codes are mapped to translated messages through Constants.errorMessages and
 * StringUtil, and certain message texts replace the error text. Input that cannot be parsed falls
 * back to a generic translated "something went wrong" response with code "-1". toThrowable and
 * fromThrowable carry an ErrorResponse inside a Throwable by storing its JSON as the message.
 */
package ventures.aag.metaonesdk.models

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName

import java.util.Locale

import retrofit2.Response

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.api.Constants
import ventures.aag.metaonesdk.utils.StringUtil

data class ErrorResponse(
    @SerializedName("code")
    var code: String?,
    @SerializedName("responseCode")
    val responseCode: String,
    @SerializedName("errorType")
    val errorType: String,
    @SerializedName("error")
    var error: String,
    @SerializedName("data")
    val data: Data? = null
) {
    companion object {
        fun fromCurrencyTxErrorString(
            errorString: String?,
            replaceMsg: Boolean = false
        ): ErrorResponse {
            // The string is parsed first, and the message is overridden only when replaceMsg is
            // set; response code 321, or code -1 with "nonce too low" in the raw string, both mean
            // the transaction was already confirmed.
            val response = fromWalletErrorString(errorString)

            if (replaceMsg) {
                when {
                    // Transaction was already confirmed
                    response.responseCode == "321" || (response.responseCode == "-1" && (errorString != null) && errorString.contains("nonce too low")
                    ) -> {
                        response.error = StringUtil.getTranslationById(R.string.msg_transaction_already_confirmed)
                    }
                }
            }
            return response
        }

        fun fromWalletErrorString(errorString: String?): ErrorResponse {
            if (errorString == null) {
                return extractUnknownError("wallet")
            }

            // Matches "(code) message" in the error string, the code possibly negative
            val regex = "\\((-?\\d+)\\)\\s+(.+)".toRegex()
            // Only the first match is used; for example "(-1) nonce too low" gives responseCode
            // "-1" and error "nonce too low".
            val matchResult = regex.find(errorString)

            matchResult?.let {
                val responseCode = it.groupValues[1]
                val error = it.groupValues[2]
                val translatedMsg = extractMsgWithCode(responseCode)

                // A translation found for the code takes precedence over the raw text, and the
                // checks below can still replace either one.
                val response = ErrorResponse(
                    code = "400",
                    responseCode = responseCode,
                    errorType = "wallet",
                    error = if (translatedMsg != null) translatedMsg else error,
                    data = null
                )

                // Handle specific error scenarios
                when {
                    response.responseCode == "-1" && error.contains("The operation couldn’t be completed.") -> {
                        response.error = StringUtil.getTranslationById(R.string.msg_fail_review_fee_settings)
                    }
                    error.contains("message: unknown version") -> {
                        response.error = StringUtil.getTranslationById(R.string.msg_sending_tkn_not_supported)
                    }
                }

                return response
            }
            // For any other unmatched errors or cases
            return extractUnknownError("wallet")
        }

        fun fromM1Api(response: Response<*>?): ErrorResponse {
            val errorMessage = response?.errorBody()?.string()
            return try {
                Gson().fromJson(errorMessage, ErrorResponse::class.java).apply {
                    // The code field is overwritten with the HTTP status code as text, for example
                    // "404", whatever the body itself contained.
                    this.code = response?.code().toString()
                }
            } catch (e: Exception) {
                // Any failure while reading or parsing the body, including malformed JSON, yields
                // the generic error with type "aag".
                extractUnknownError("aag")
            }
        }

        private fun extractMsgWithCode(code: String): String? {
            // Codes are lowercased with Locale.ROOT before the lookup, so matching does not depend
            // on the device locale; an unknown code gives null and the raw message is kept.
            val msgId = Constants.errorMessages[code.lowercase(Locale.ROOT)]
            return if (msgId != null) {
                StringUtil.getTranslationById(msgId)
            } else null
        }

        private fun extractUnknownError(errorType: String): ErrorResponse {
            return ErrorResponse(
                code = "-1",
                responseCode = "unknown.error",
                errorType = errorType,
                error = StringUtil.getTranslationById(id = R.string.error_something_went_wrong),
                data = null
            )
        }

        fun toThrowable(errorResponse: ErrorResponse): Throwable {
            val gson = Gson()
            // The Gson JSON becomes the Throwable message, which fromThrowable parses back.
            val errorResponseJson = gson.toJson(errorResponse)
            return Throwable(errorResponseJson)
        }

        fun fromThrowable(error: Throwable): ErrorResponse {
            val gson = Gson()
            return try {
                // A null message gives null from Gson, and it falls back to the raw message as
                // malformed JSON does.
                gson.fromJson(error.message, ErrorResponse::class.java) ?: throw JsonParseException("no message")
            } catch (e: JsonParseException) {
                ErrorResponse(
                    code = "-1",
                    responseCode = "unknown.error",
                    errorType = "aag",
                    error = error.message.toString(),
                    data = null
                )
            }
        }
    }
}
