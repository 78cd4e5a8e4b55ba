/*
 * Wraps a private SharedPreferences file named M1SDK, opened through M1Application's context each
 * time a Prefs is constructed, so that context must exist first. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package ventures.aag.metaonesdk.utils

import android.content.Context
import android.content.SharedPreferences
import ventures.aag.metaonesdk.M1Application

class Prefs {
    private val sharedPreferencesName = "M1SDK"
    val shared: SharedPreferences = M1Application.applicationContext()
        .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)

    fun getInt(key: String, value: Int): Int {
        return shared.getInt(key, value)
    }

    fun putInt(key: String, value: Int) {
        shared.edit()
            .putInt(key, value).apply()
    }

    /**
     * A missing key yields the given default value.
     */
    fun getString(key: String, value: String): String {
        return shared.getString(key, value)!!
    }

    fun setString(key: String, value: String) {
        shared.edit().putString(key, value).apply()
    }

    fun clear(){
        shared.edit().clear().apply()
    }
}
