/*
 * Exposes the theme and language settings stored in AppRepository, reading and writing them
 * through that shared object rather than keeping any state of its own.
 */
package ventures.aag.metaonesdk.managers

import java.util.Locale

import ventures.aag.metaonesdk.repository.AppRepository

class MetaOneSDKUIManager {

    var currentTheme: Int
        get() = AppRepository.currentTheme
        set(theme) {
            AppRepository.currentTheme = theme
        }

    fun getCurrentLanguage(): Locale {
        return AppRepository.currentLanguage
    }

    fun setCurrentLanguage(locale: String) {
        AppRepository.setCurrentLanguage(locale)
    }
}
