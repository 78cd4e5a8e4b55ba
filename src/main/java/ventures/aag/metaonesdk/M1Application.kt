/*
 * Exposes the application context and the shared activity, web view and source to code that has no
 * Context; applicationContext() throws until Android constructs this class.
 */
package ventures.aag.metaonesdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.webkit.WebView

public class M1Application: Application() {
    public companion object {
        private var instance: M1Application? = null

        public var currentActivity: Activity? = null
        public var m1WebView: WebView? = null
        public var currentSource: String? = null
        fun applicationContext() : Context {
            return instance!!.applicationContext
        }
    }

    init {
        instance = this
    }
}
