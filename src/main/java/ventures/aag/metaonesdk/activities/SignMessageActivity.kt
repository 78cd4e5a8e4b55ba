/*
 * Shows the PIN fragment that createFragment returns and passes it the raw signing request.
 * Subclasses override createFragment to change how signing errors are reported.
 */
package ventures.aag.metaonesdk.activities

import android.os.Bundle

import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.fragments.SignMessageFragment
import ventures.aag.metaonesdk.services.SigningService

/**
 * Takes the PIN for the page's signing request in SIGNING_ACTION_DATA.
 */
open class SignMessageActivity : BaseActivity(), SignMessageFragment.SignMessageListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment = createFragment()
        // A missing extra becomes an empty string, so the fragment never receives null.
        fragment.signingActionData = getStringExtra(SigningService.SIGNING_ACTION_DATA) ?: ""
        fragment.setSignatureListener(this)
        replaceFragment(android.R.id.content, fragment)
    }

    open fun createFragment(): SignMessageFragment = SignMessageFragment()
}
