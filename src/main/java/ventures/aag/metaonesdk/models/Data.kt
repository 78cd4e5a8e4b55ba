/*
 * Gson-mapped payload with a required context and an optional email.
 */
package ventures.aag.metaonesdk.models

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("context")
    val context: String,
    @SerializedName("email")
    val email: String?
)
