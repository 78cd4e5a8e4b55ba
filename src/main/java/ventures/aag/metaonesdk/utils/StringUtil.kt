/*
 * Static helpers for text highlighting, JSON serialization, random key generation and
 * string-resource lookup.
 */
package ventures.aag.metaonesdk.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.google.gson.Gson
import java.security.SecureRandom
import ventures.aag.metaonesdk.M1Application

class StringUtil {
    companion object {
        fun createSpannableString(
            text: String,
            highlightText: String,
            color: Int
        ): SpannableString {
            val spannableString = SpannableString(text)
            val foregroundColorSpan = ForegroundColorSpan(color)
            // Colors the first highlightText.length characters of text without checking that
            // highlightText occurs there. For example, text "Hello world" with highlight "Hello"
            // colors indices 0 to 4, and a highlight longer than text makes setSpan throw.
            spannableString.setSpan(
                foregroundColorSpan,
                0,
                highlightText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }

        fun stringifyJson(jsonObject: Any): String {
            val gson = Gson()
            return gson.toJson(jsonObject)
        }

        fun makeRandomKey(length: Int): String {
            // The pool holds 26 + 26 + 10 + 20 = 82 characters.
            val charPool: CharArray = StringBuilder().apply {
                append(('A'..'Z').joinToString(""))
                append(('a'..'z').joinToString(""))
                append(('0'..'9').joinToString(""))
                append("!@#\$%^&*()_+-=:;<>?/")
            }.toString().toCharArray()
            val random = SecureRandom()

            // Each character is drawn independently from the pool with SecureRandom. A length of
            // zero or less gives an empty string, because the range is empty.
            return (1..length)
                .map { random.nextInt(charPool.size) }
                .map(charPool::get)
                .joinToString("")
        }

        fun getTranslationById(id: Int): String {
            // Returns an empty string when no activity is current, but an unknown id still throws
            // Resources.NotFoundException.
            return M1Application.currentActivity?.resources?.getString(id) ?: ""
        }
    }
}
