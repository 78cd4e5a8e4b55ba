/*
 * Groups user models: a change observer and a Gson-read profile.
 */
package ventures.aag.metaonesdk.models

import com.google.gson.annotations.SerializedName

sealed class User {
    interface UserDataObserver {
        /**
         * The empty default body lets implementers skip overriding it.
         */
        fun onDataChanged(){}
    }

    data class Profile(
        val user: String,
        val name: String,
        val email: String,
        val avatar: String? = null,
        @SerializedName("@update")
        val update: Long? = null
    )
}
