/*
 * Gives activities a common base that applies the stored theme and locale on creation, shows or
 * hides the navigation bar by orientation on each resume, and holds itself in
 * M1Application.currentActivity while resumed. Theme and language changes are saved to
 * AppRepository and M1WebView, then applied through recreate, which reruns onCreate.
 */
package ventures.aag.metaonesdk.components.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import ventures.aag.metaonesdk.M1Application
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.utils.M1WebView

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        // Theme and locale must be applied before super.onCreate, so that views and restored
        // fragments created during creation use them. changeTheme and changeLanguage rely on
        // recreate reaching this point.
        setTheme(AppRepository.currentTheme)
        setLocale()
        super.onCreate(
            savedInstanceState
        )
    }

    override fun onResume() {
        super.onResume()
        setFullScreen()
        M1Application.currentActivity = this
    }

    /**
     * Sets a transition when the web view can go back, then lets super pop fragments or finish
     * the activity.
     */
    override fun onBackPressed() {
        M1Application.m1WebView?.let { webView ->
            if (webView.canGoBack()) {
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
        }
        super.onBackPressed()
    }

    override fun onPause() {
        clearActivityReferences()
        super.onPause()
    }

    override fun onDestroy() {
        clearActivityReferences()
        super.onDestroy()
    }

    private fun setFullScreen() {
        // Only portrait and landscape are handled; any other orientation value leaves the window
        // flags as they were.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                showNavigationBar()
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                hideNavigationBar()
            }
        }
    }

    private fun hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    private fun showNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
            window.insetsController?.let { controller ->
                controller.show(WindowInsets.Type.navigationBars())
            }
        } else {
            // Assigning the whole flag set replaces the hide flags set by hideNavigationBar. The
            // bars return while content still lays out behind them.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        }
    }

    open fun clearActivityReferences() {
        // The identity check keeps an activity from clearing a newer one. When A starts B, B's
        // onResume registers B before A's onDestroy runs, so A must leave the reference to B in
        // place.
        if (this == M1Application.currentActivity) {
            M1Application.currentActivity = null
        }
    }

    open fun replaceFragment(
        id: Int,
        fragment: Fragment,
        isBack: Boolean = false
    ) {
        val fm: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fm.beginTransaction()
        // isBack reverses the slide direction to match onBackPressed's transition, while the
        // forward case matches startActivity.
        if (isBack) {
            transaction.setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        } else {
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        }
        transaction.replace(
            id,
            fragment
        )
        // No back stack entry is added, so back navigation does not restore the replaced fragment;
        // commit runs asynchronously.
        transaction.commit()
    }

    private fun setLocale() {
        val configuration: Configuration = resources.configuration
        configuration.setLocale(AppRepository.currentLanguage)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun changeTheme(theme: Int) {
        AppRepository.currentTheme = theme
        M1WebView.setCurrentTheme(theme)
        recreate()
    }

    fun changeLanguage(locale: String) {
        AppRepository.setCurrentLanguage(locale)
        M1WebView.setCurrentLanguage(locale)
        recreate()
    }

    fun getStringExtra(key: String): String? {
        // Returns an empty string when extras exist but lack the key, and null only when the
        // intent carries no extras at all.
        return intent.extras?.getString(key, "")
    }

    fun getLongExtra(key: String): Long? {
        // Likewise returns 0L for a missing key and null when there are no extras, so a stored 0
        // cannot be told apart from an absent key.
        return intent.extras?.getLong(key, 0L)
    }

    fun startActivity(activityClass: Class<out Activity>, bundle: Bundle? = null) {
        val intent = Intent(this, activityClass).apply {
            bundle?.let {
                this.putExtras(it)
            }
        }
        startActivity(intent)
        overridePendingTransition(
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
    }
}
