/*
 * Shows a screen where the user enters an emailed verification code to link an account.
 * `storedToken`, `pendingEmail` and `expiresAt` must be set before the view is created, since
 * `onCreateView` reads them once. A countdown to `expiresAt` runs in `counterText`, which is
 * disabled while time remains and becomes a resend button when the timer ends. Submitting sends
 * the token and code to the link call, and success closes the hosting activity. A resend requests
 * a fresh code and restarts the countdown from the new expiry.
 */
package ventures.aag.metaonesdk.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import java.util.Date
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.view.HeaderView
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.managers.MetaOneSDKApiManager
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.services.AuthService

internal class VerifyEmailFragment : Fragment() {
    lateinit var headerViewContainer: FrameLayout
    lateinit var submitButton: RelativeLayout
    lateinit var cancelButton: Button
    lateinit var buttonLabel: TextView
    lateinit var progressBar: ProgressBar
    lateinit var codeInput: TextInputEditText
    /**
     * Replaced on every `startCountdownTimer` call. It is cancelled before a restart and when the
     * view is destroyed.
     */
    lateinit var countDownTimer: CountDownTimer
    lateinit var counterText: TextView

    /**
     * Sent with the typed code as the link request's token.
     */
    var storedToken: String = ""
    var pendingEmail: String = ""
    /**
     * Expiry of the current code in epoch milliseconds, converted to a remaining duration in
     * `onCreateView`.
     */
    var expiresAt: Long = 0L
    var timeLeft: Long = 0L
    
    interface VerifyEmailListener {
        fun onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_2fa, container, false)

        val verifySubtitle: TextView = view.findViewById(R.id.verify_subtitle)
        verifySubtitle.text = "Enter the verification code that you received at $pendingEmail"

        progressBar = view.findViewById(R.id.button_progress_bar)
        codeInput = view.findViewById(R.id.input_edit_text)
        cancelButton = view.findViewById(R.id.cancel_button)

        buttonLabel = view.findViewById(R.id.button_label)
        buttonLabel.text = getText(R.string.submit)

        submitButton = view.findViewById(R.id.submit_button)
        headerViewContainer = view.findViewById(R.id.header_view_container)

        counterText = view.findViewById(R.id.counter_text)
        // The views read by the timer callbacks (`counterText`, `buttonLabel`) must already be
        // assigned at this point, because the timer starts right away.
        timeLeft = getTimeLeft(Date(this.expiresAt))
        startCountdownTimer()

        setupHeader();
        addButtonActions()
        inputListener()

        return view
    }

    private fun setupHeader() {
        val context = requireContext()
        val headerView = HeaderView(context)
        headerViewContainer.addView(headerView)

        val leftHeaderView = LayoutInflater.from(context)
            .inflate(R.layout.go_back_arrow_button, null) as FrameLayout
        val arrowLeftButton = leftHeaderView.findViewById<ImageView>(R.id.arrow_left_button)

        arrowLeftButton?.setOnClickListener {
            onBackPressed()
        }

        headerView.setLeftView(leftHeaderView)
    }

    private fun addButtonActions() {
        submitButton.setOnClickListener {
            // The label's enabled flag works as the submit gate. It is false while the input is
            // empty, after the countdown ends, and while a request is in flight.
            if (!buttonLabel.isEnabled) return@setOnClickListener
            ssoLink()
            // Blocks repeat taps until the text changes again. `reset` restores the label text but
            // not this flag.
            buttonLabel.isEnabled =  false
            buttonLabel.text = ""
            progressBar.visibility = View.VISIBLE
        }

        cancelButton.setOnClickListener {
            onBackPressed()
        }

        counterText.setOnClickListener {
            // Only enabled after the countdown has finished, so a resend cannot be requested while
            // the current code is still live.
            if (counterText.isEnabled) {
                requestCode()
            }
        }
    }

    private fun inputListener() {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Enable/disable button based on input
                editable?.let {
                    // Submit is allowed only while the countdown runs (resend disabled) and some
                    // code has been typed.
                    buttonLabel.isEnabled =   it.isNotEmpty()  && !counterText.isEnabled;
                }
            }
        }
        codeInput.addTextChangedListener(textWatcher)
    }

    private fun getTimeLeft(expireAt: Date?): Long {
        if (expireAt != null) {
            val currentTime = Date().time
            // Returns the difference in milliseconds. For example, an expiry at 10:05:00 checked
            // at 10:04:00 gives 60000. A past expiry yields zero or a negative value.
            return expireAt.time - currentTime; }

        return 0;
    }

    private fun startCountdownTimer() {
        // Turns the resend control off while the code is still valid. `onFinish` turns it back on.
        counterText.isEnabled = false
        countDownTimer = object : CountDownTimer(timeLeft, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder. For example, 59400 ms shows as the resend
                // label followed by "(59s)".
                val secondsRemaining = millisUntilFinished / 1000
                counterText.text =
                    "${resources.getText(R.string.resend)} (${secondsRemaining}s)"
            }

            override fun onFinish() {
                // Once the code has expired, submitting is blocked even if text is present.
                buttonLabel.isEnabled = false
                counterText.text = resources.getText(R.string.resend)
                counterText.setTextColor(resources.getColor(R.color.primary))
                counterText.isEnabled = true
            }
        }.start()
    }

    private fun stopCountdownTimer() {
        countDownTimer.cancel()
    }

    private fun ssoLink() {
        val ssoLinkRequest = AuthApiModel.SSOLinkRequest(
            realm = "SHARE",
            token = this.storedToken,
            code = codeInput.text.toString()
        )

        MetaOneSDKApiManager().link(
             requestData = ssoLinkRequest,
            object : M1EnqueueCallback<AuthApiModel.AuthResponse>() {
                override fun onError(errorBody: ErrorResponse) {
                    // Both the error and failure paths show a message and bring the button back to
                    // its idle look, so the user can edit the code and retry.
                    Helpers().showToast(requireContext(), errorBody.error)
                    reset();
                }
                override fun onSuccess(response: AuthApiModel.AuthResponse) {
                    onBackPressed()
                }

                override fun onFailure(message: String)  {
                    Helpers().showToast(requireContext(), message)
                    reset()
                }
            })
    }

    private fun requestCode() {
        // Disabled immediately so a second tap cannot send another code request while this one is
        // pending.
        counterText.isEnabled = false
        val codeRequestData = AuthApiModel.SSOGetCodeRequest(login = this.pendingEmail)
        AuthService.ssoGetCodeLink(requestData = codeRequestData, callback = object : M1EnqueueCallback<AuthApiModel.SSOGetCodeResponse>() {
            override fun onSuccess(response: AuthApiModel.SSOGetCodeResponse) {
                // Cancels any running timer before a new one is started with the fresh expiry, so
                // two timers never update the same text.
                stopCountdownTimer()
                counterText.setTextColor(Helpers.getAttrColor(
                    R.attr.black,
                    requireContext().getTheme()
                ));
                timeLeft = getTimeLeft(Date(response.expireAt))
                startCountdownTimer()
                reset()
            }
            override fun onError(errorBody: ErrorResponse) {
                Helpers().showToast(requireContext(), errorBody.error)
                // A failed resend closes the whole activity rather than staying on this screen.
                onBackPressed()
            }
        })
    }

    /**
     * Hides the spinner and restores the submit text. Whether submit can be tapped again is left
     * to the text watcher.
     */
    private  fun reset () {
        progressBar.visibility = View.GONE
        buttonLabel.text =  getText(R.string.submit)
    }

    fun onBackPressed() {
        // Finishes the hosting activity instead of popping this fragment, so every back, cancel
        // and success path leaves the screen entirely.
        requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops timer ticks from writing into views that no longer exist.
        stopCountdownTimer()
    }
}
