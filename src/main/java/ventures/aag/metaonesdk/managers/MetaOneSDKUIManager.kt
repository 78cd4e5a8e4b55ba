package ventures.aag.metaonesdk.managers

import java.util.Locale

import ventures.aag.metaonesdk.repository.AppRepository

/**
 * Holds no state of its own; theme and language are read from and written to AppRepository on
 * every access.
 */
class MetaOneSDKUIManager {

    var currentTheme: Int
        get() = AppRepository.getCurrentTheme()
        set(theme) {
            AppRepository.setCurrentTheme(theme)
        }

    fun getCurrentLanguage(): Locale {
        return AppRepository.getCurrentLanguage()
    }

    fun setCurrentLanguage(locale: String) {
        AppRepository.setCurrentLanguage(locale)
    }
}
