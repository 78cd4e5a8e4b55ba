package ventures.aag.metaonesdk.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.button.M1Button
import ventures.aag.metaonesdk.components.view.HeaderView

/**
 * A [Fragment] that shows the introduction screen for creating a signature.
 * Contains the header view with a back arrow button and a "Create Signature" button.
 *
 * Use the [SignatureIntroFragment.setSignatureIntroListener] method to set a listener for
 * the button click events.
 */
class SignatureIntroFragment : Fragment() {
    private var signatureIntroListener: SignatureIntroListener? = null

    fun setSignatureIntroListener(listener: SignatureIntroListener) {
        signatureIntroListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container.
        val view: View =
            inflater.inflate(R.layout.fragment_signature_intro, container, false)

        val createSignatureBtn = view.findViewById<M1Button>(R.id.createSignatureBtn)
        createSignatureBtn.setOnClickListener() {
            signatureIntroListener?.onCreateSignatureButtonClick()
        }

        setupHeader(view)

        return view
    }

    private fun setupHeader(view: View) {
        val context = requireContext()

        // Create the header view and add it to the layout
        val headerViewContainer = view.findViewById<FrameLayout>(R.id.header_view_container)
        // The header is built in code and placed into the header_view_container slot, not declared
        // in the layout.
        val headerView = HeaderView(context)
        headerViewContainer.addView(headerView)

        // Setup the left header button (back arrow)
        val leftHeaderView = LayoutInflater.from(context).inflate(
            R.layout.go_back_arrow_button,
            null
        ) as FrameLayout
        val arrowLeftButton = leftHeaderView?.findViewById<ImageView>(R.id.arrow_left_button)
        // Clicks are ignored until a listener is set with setSignatureIntroListener.
        arrowLeftButton?.setOnClickListener {
            // Call the onBackPressed method of the listener if it is set
            signatureIntroListener?.onBackPressed()
        }

        headerView.setLeftView(leftHeaderView)
    }

    /**
     * Both callbacks are optional to the fragment; a missing listener makes both buttons do
     * nothing.
     */
    interface SignatureIntroListener {
        fun onCreateSignatureButtonClick()
        fun onBackPressed()
    }
}
