/*
 * Copies the stored token, its expiry and the pending email from the launching intent into
 * VerifyEmailFragment, then shows the fragment.
 */
package ventures.aag.metaonesdk.activities

import android.os.Bundle

import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.fragments.VerifyEmailFragment
import ventures.aag.metaonesdk.services.AuthService

/**
 * Hosts VerifyEmailFragment for the account that login found not yet linked.
 */
class VerifyEmailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment = VerifyEmailFragment()
        fragment.storedToken = getStringExtra(AuthService.STORED_TOKEN) ?: ""
        // Missing extras fall back to empty strings and an expiry of 0, so every field is set even
        // when the intent is bare.
        fragment.expiresAt = getLongExtra(AuthService.EXPIRES_AT) ?: 0L
        fragment.pendingEmail = getStringExtra(AuthService.PENDING_EMAIL) ?: ""
        replaceFragment(android.R.id.content, fragment)
    }
}
