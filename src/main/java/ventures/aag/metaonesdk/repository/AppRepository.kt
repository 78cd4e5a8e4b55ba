/*
 * Keeps the SDK's theme, locale and app config in a Prefs store, each under its own key. The
 * stored locale string is turned into a Locale on every read, and the config is held as JSON text
 * that is parsed back on demand.
 */
package ventures.aag.metaonesdk.repository

import com.google.gson.Gson
import java.util.Locale
import unnamed.AppConfig
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.utils.Prefs
import ventures.aag.metaonesdk.utils.StringUtil

//stores SDK preferences: theme, locale and app config
object AppRepository {
    private val prefs = Prefs()

    private const val M1SDK_THEME = "m1_sdk_theme"
    private const val M1SDK_LOCALE = "m1_sdk_locale"
    private const val APP_CONFIG = "m1_sdk_appConfig"

    /**
     * Holds a theme style resource id and falls back to the dark theme when none is stored.
     */
    var currentTheme: Int
        get() = prefs.getInt(M1SDK_THEME, R.style.M1SDKTheme_Dark)
        set(theme) = prefs.putInt(M1SDK_THEME, theme)

    val currentLanguageCode: String
        get() = prefs.getString(M1SDK_LOCALE, "en")

    /**
     * An underscore splits the value into language and country, so "pt_BR" gives Locale("pt",
     * "BR") and "en" gives Locale("en"); parts after the second are ignored.
     */
    val currentLanguage: Locale
        get() {
            val localeString = currentLanguageCode
            val locale: Locale
            if (localeString.contains("_")) {
                val codes = localeString.split("_").toTypedArray()
                locale = Locale(codes[0], codes[1])
            } else {
                locale = Locale(localeString)
            }
            return locale
        }

    /**
     * Stores the raw string that currentLanguageCode and currentLanguage read back.
     */
    fun setCurrentLanguage(locale: String) = prefs.setString(M1SDK_LOCALE, locale)

    /**
     * A fixed value that does not follow the stored locale.
     */
    val contentLanguage: String
        get() = "en-US"


    //SDK Configs
    fun setAppConfig(appConfig: AppConfig.Config) {
        // Written with StringUtil and read back with Gson, so both must use the same JSON shape.
        prefs.setString(APP_CONFIG, StringUtil.stringifyJson(appConfig))
    }

    fun getAppConfig(): AppConfig.Config? {
        // An empty default means "nothing stored", which makes the method return null.
        val appConfig = prefs.getString(APP_CONFIG, "")

        //if null sharedPreference will return empty string instead of null
        return if (!appConfig.isNullOrEmpty()) Gson().fromJson(
            appConfig,
            AppConfig.Config::class.java
        ) else null
    }
}
