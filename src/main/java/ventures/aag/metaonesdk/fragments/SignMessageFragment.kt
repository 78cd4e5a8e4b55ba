/*
 * Signs a pending action once the user enters a PIN on the signature screen inherited from
 * SignatureFragment. Each entered code goes to SigningService together with signingActionData on a
 * main-thread coroutine. The callback then shows errors, counts rejected PINs and decides whether
 * to leave the screen. Hosts set the listener and the action data before any code is entered,
 * because leaving and error reporting go through the listener and onSigningError.
 */
package ventures.aag.metaonesdk.fragments

import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.base.SignatureFragment
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.utils.M1WebView
import ventures.aag.metaonesdk.utils.StringUtil

open class SignMessageFragment : SignatureFragment() {
    /**
     * Must be set before onCodeEntered runs, since the request reads it and an unset lateinit
     * property throws.
     */
    lateinit var signingActionData: String
    /**
     * Counts errors with response code "135". Requests are sent while it is 0, 1 or 2, so the
     * entry after the third such error ends the flow.
     */
    var pinRetryCount: Int = 0

    private var confirmMessageListener: SignMessageListener? = null
    /**
     * Runs on the main thread so callbacks can update the views; its launches are cancelled with
     * the view, which drops any signing launch still pending and leaves it usable for a new view.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    fun setSignatureListener(listener: SignMessageListener) {
        confirmMessageListener = listener
    }

    override fun setUpSignatureScreen() {
        val context = requireContext()

        super.setUpSignatureScreen()

        errorView.setText(resources.getString(R.string.error_incorrect_signature))
        badge.visibility = View.GONE

        bigLabelView.text =
            StringUtil.createSpannableString(
                resources.getString(R.string.label_sign_message),
                resources.getString(R.string.base_confirm),
                Helpers.getAttrColor(R.attr.pin, context.theme)
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scope.coroutineContext.cancelChildren()
    }

    override fun onCodeEntered(code: String) {
        if (pinRetryCount < 3) {
            scope.launch {
                setLoading(true)

                val service = SigningService()
                val request = Signing.SignActionRequest(
                    pinSecret = code,
                    actionData = signingActionData,
                    callback = object : M1EnqueueCallback<Boolean>() {
                        // On success only the loading state is cleared, and nothing here closes
                        // the screen.
                        override fun onSuccess(response: Boolean) {
                            setLoading(false)
                        }

                        override fun onError(errorBody: ErrorResponse) {
                            setError(errorBody.error)

                            // Code "135" only counts a retry and keeps the screen open. Any other
                            // code is reported and closes the screen.
                            if (errorBody.responseCode == "135") {
                                pinRetryCount++
                            } else {
                                onSigningError(errorBody)
                                onBackPressed()
                            }
                        }

                        // A failure shows its message without counting a retry or leaving.
                        override fun onFailure(message: String) {
                            setError(message)
                        }
                    }
                )

                service.signAction(request)
            }
        } else {
            val error =
                ErrorResponse.fromWalletErrorString(StringUtil.getTranslationById(R.string.error_invalid_pin_limit))

            onSigningError(error)

            // Unlike cancelChildren, this cancels the scope's own Job, so any later launch in this
            // scope will not run.
            scope.cancel()
            onBackPressed()
        }
    }

    /**
     * Open so that subclasses can report errors somewhere other than M1WebView.
     */
    open fun onSigningError(error: ErrorResponse) {
        M1WebView.signMessageError(error)
    }

    override fun onBackPressed() {
        confirmMessageListener?.onBackPressed()
    }

    interface SignMessageListener {
        fun onBackPressed()
    }
}
