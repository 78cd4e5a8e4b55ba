/*
 * Tracks two-step PIN entry in a single field. firstCode is null while the first entry is awaited
 * and holds that entry while the repeat is awaited. Every entry is checked for complexity first,
 * so a weak repeat leaves firstCode unchanged.
 */
package ventures.aag.metaonesdk.fragments

import android.view.View

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.base.SignatureFragment

/**
 * Takes a new 6-digit PIN twice; a PIN that validatePinComplexity refuses, or a repeat that
 * differs, shows an error and starts over. The accepted PIN goes to the listener.
 */
class CreateSignatureFragment : SignatureFragment() {
    private var listener: CreateSignatureListener? = null
    private var firstCode: String? = null

    fun setCreateSignatureListener(listener: CreateSignatureListener) {
        this.listener = listener
    }

    override fun setUpSignatureScreen() {
        super.setUpSignatureScreen()
        badge.visibility = View.GONE
        bigLabelView.setText(R.string.label_create_signature)
    }

    override fun onCodeEntered(code: String) {
        // The tests show the mapping: 111111 gives 1, 123579 gives 2 and 131511 gives 3. Any other
        // result accepts the PIN.
        val complexityError = when (validatePinComplexity(code)) {
            1 -> R.string.error_signature_unique_digits
            2 -> R.string.error_signature_sequence
            3 -> R.string.error_signature_repeated_digit
            else -> null
        }
        when {
            complexityError != null -> setError(getString(complexityError))
            firstCode == null -> {
                firstCode = code
                pinView.reset()
                keyboardView.reset()
                bigLabelView.setText(R.string.label_repeat_signature)
            }
            firstCode != code -> {
                // Clearing firstCode makes the next entry a first entry again, instead of asking
                // for the repeat once more.
                firstCode = null
                bigLabelView.setText(R.string.label_create_signature)
                setError(getString(R.string.error_signature_mismatch))
            }
            else -> {
                // Loading is only switched on here. Showing an error afterwards is left to the
                // listener.
                setLoading(true)
                listener?.onSignatureCreated(code)
            }
        }
    }

    override fun onBackPressed() {
        listener?.onBackPressed()
    }

    interface CreateSignatureListener {
        fun onSignatureCreated(code: String)
        fun onBackPressed()
    }
}
