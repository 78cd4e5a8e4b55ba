/*
 * Lets a user whose answers were verified choose a new PIN. The fragment validates and confirms
 * the PIN, then onSignatureCreated passes it with the parsed data to WalletService.resetPinCode.
 * Either outcome is reported to the wallet page through M1WebView.resetSignature.
 */
package ventures.aag.metaonesdk.activities

import android.os.Bundle

import com.cybavo.wallet.service.api.Callback

import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.fragments.CreateSignatureFragment
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.services.WalletService
import ventures.aag.metaonesdk.utils.M1WebView

/**
 * Takes a new PIN and restores the signature with the verified answers in SIGNING_ACTION_DATA.
 */
class ResetSignatureActivity : BaseActivity(), CreateSignatureFragment.CreateSignatureListener {
    private val signatureFragment = CreateSignatureFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        signatureFragment.setCreateSignatureListener(this)
        replaceFragment(android.R.id.content, signatureFragment)
    }

    override fun onSignatureCreated(code: String) {
        // The extra is parsed only once a PIN has been confirmed, not in onCreate.
        val signData = SigningService().parseSigningData(
            getStringExtra(SigningService.SIGNING_ACTION_DATA), Signing.ResetSignatureSignData::class.java)

        WalletService().resetPinCode(code, signData.data, object : Callback<Boolean> {
            override fun onError(error: Throwable) {
                val errorBody = ErrorResponse.fromWalletErrorString(error.message)
                // On failure the page hears of it and the fragment shows the error text. The
                // activity stays open rather than finishing.
                M1WebView.resetSignature(true, false, errorBody)
                signatureFragment.setError(errorBody.error)
            }

            override fun onResult(result: Boolean) {
                M1WebView.resetSignature(true, true, null)
                finish()
            }
        })
    }
}
