/*
 * Base screen for PIN entry. onCreateView binds the views, adds a header whose back arrow calls
 * onBackPressed, and wires the keyboard streams. A number key hides the error and adds a bullet,
 * and the right button removes one. A finished code goes to the subclass's onCodeEntered, while
 * setError shows a message and resets the entry.
 */
package ventures.aag.metaonesdk.components.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.view.BulletPointView
import ventures.aag.metaonesdk.components.view.HeaderView
import ventures.aag.metaonesdk.components.view.VirtualKeyboardView

abstract class SignatureFragment: Fragment() {
  lateinit var keyboardView: VirtualKeyboardView
  lateinit var pinView: BulletPointView
  lateinit var headerViewContainer: FrameLayout
  lateinit var bigLabelView: TextView
  lateinit var progressView: ProgressBar
  lateinit var errorView: TextView
  lateinit var badge: TextView

  var code = ""

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_signature, container, false)
    keyboardView = view.findViewById(R.id.virtualKeyboardView)
    pinView = view.findViewById(R.id.bulletPointView)
    bigLabelView = view.findViewById(R.id.bigLabel)
    badge = view.findViewById(R.id.badge)
    progressView = view.findViewById(R.id.progress_bar)
    errorView = view.findViewById(R.id.errorTextView)
    headerViewContainer = view.findViewById(R.id.header_view_container)

    // Both calls read the lateinit views, so they must run after the lookups above; reading one
    // earlier throws UninitializedPropertyAccessException.
    setupHeader()
    setUpSignatureScreen()

    return view
  }

  open fun setupHeader() {

    val context =  requireContext()
    val headerView = HeaderView(context)
    headerViewContainer.addView(headerView)

    val leftHeaderView = LayoutInflater.from(context).inflate(R.layout.go_back_arrow_button, null) as FrameLayout
    val arrowLeftButton = leftHeaderView.findViewById<ImageView>(R.id.arrow_left_button)
    arrowLeftButton?.setOnClickListener {onBackPressed()}
    headerView.setLeftView(leftHeaderView)
  }

  abstract fun onCodeEntered(code: String)

  open fun onBackPressed() {}

  /**
   * Clears the partial entry on both the bullets and the keyboard so the next attempt starts
   * empty, and hides any progress bar left by setLoading(true).
   */
  open fun setError(message: String) {
    errorView.text = message
    errorView.visibility = View.VISIBLE
    pinView.reset()
    keyboardView.reset()
    setLoading(false)
  }

  open fun setUpSignatureScreen() {
    keyboardView.numKey.subscribe {
      onNumKeyClicked()
    }

    keyboardView.rightBtnAction.subscribe {
      pinView.removePin()
    }

    keyboardView.codeEntered.subscribe {code ->
      onCodeEntered(code)
    }

    // INVISIBLE rather than GONE keeps the error's space, so the layout does not shift when a
    // message appears.
    errorView.visibility = View.INVISIBLE
  }

  open fun onNumKeyClicked() {
    errorView.visibility = View.INVISIBLE
    pinView.addPin()
  }



  /**
   * Returns 0 if the pin passes, or else the first failing rule: 1 for fewer than three distinct
   * digits, 2 for a run of three consecutive digits, and 3 for a digit that occurs exactly four
   * times. Every char must be a decimal digit, because toInt throws NumberFormatException on any
   * other. An empty pin has no distinct digits and returns 1.
   */
  fun validatePinComplexity(pin: String): Int {
    val complexityLevel = 3

    // Too few distinct digits make the code easy to guess
    val digits = pin.toCharArray()
    val unique = digits.toSet()
    if (unique.size < complexityLevel) {
      return 1
    }

    // Runs of ascending or descending consecutive digits, like 123 or 321, are rejected
    var consecutiveRight = 1
    var consecutiveLeft = 1
    for ((index, digit) in digits.withIndex()) {
      val next: Char? = digits.getOrNull(index + 1)

      // Once a counter reaches three it stops changing, so a run anywhere latches. For 1234 it
      // reads 2 after 1→2 and 3 after 2→3, and the last pair is skipped.
      if (consecutiveRight < complexityLevel && next != null) {
        if (digit.toString().toInt() + 1 == next.toString().toInt()) {
          ++consecutiveRight
        } else {
          consecutiveRight = 1
        }
      }

      if (consecutiveLeft < complexityLevel && next != null) {
        if (digit.toString().toInt() - 1 == next.toString().toInt()) {
          ++consecutiveLeft
        } else {
          consecutiveLeft = 1
        }
      }
    }

    if (consecutiveLeft >= complexityLevel || consecutiveRight >= complexityLevel) {
      return 2
    }

    // A digit appearing four times is rejected as well

    val counter = mutableMapOf<Char, Int>()
    digits.forEach { counter[it] = counter.getOrDefault(it, 0) + 1 }
    // Only an exact count of four matches. Because rule 1 runs first, 1111 returns 1, while 111135
    // returns 3.
    if (counter.values.contains(4)) {
      return 3
    }

    return 0
  }

  fun setLoading(visible: Boolean) {
    progressView.visibility = if (visible) View.VISIBLE else View.GONE
  }
}
