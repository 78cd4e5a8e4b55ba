package ventures.aag.metaonesdk.helpers

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.Toast

import unnamed.GlobalMessageData
import unnamed.GlobalMessageType
import unnamed.GlobalMessageView
import ventures.aag.metaonesdk.R

class Helpers {
    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Shown as an error message over the current activity.
         */
        fun showErrorMessage(message: String) {
            GlobalMessageView.setGlobalMessage(GlobalMessageData(GlobalMessageType.ERROR.value, message, null))
        }

        /**
         * The web client takes language tags, e.g. "pt_BR" becomes "pt-BR".
         */
        fun convertWebClientLanguageCode(locale: String): String {
            // Only underscores change; "en" or "pt-BR" come back as they are.
            return locale.replace('_', '-')
        }

        /**
         * The web client knows a "dark" and a "light" theme; any theme but the SDK's dark one is light.
         */
        fun convertWebClientTheme(theme: Int): String {
            // Compared by style resource id, so a host theme derived from M1SDKTheme_Dark counts
            // as light.
            return if (theme == R.style.M1SDKTheme_Dark) "dark" else "light"
        }

        fun getAttrColor(attr: Int, theme: Resources.Theme): Int {
            val typedValue = TypedValue()
            // References are followed to the final value. An attribute that does not resolve
            // leaves data at 0, which is returned as the color.
            theme.resolveAttribute(attr, typedValue, true)
            return typedValue.data
        }
    }
}
