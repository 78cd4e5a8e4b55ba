package ventures.aag.metaonesdk.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.M1Application
import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.utils.M1SDKEvents

/**
 * The wallet page: a WebView on ConfigProvider.WEB_SDK_URL that calls the SDK through M1SDKEvents
 * and gets its events through M1WebView.
 */
class WalletActivity : BaseActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // M1SDKEvents answers only while the loaded page is on the web SDK's host.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Kept current on every navigation, so M1SDKEvents stops answering once the page
                // leaves the web SDK's host.
                M1Application.currentSource = url
            }
        }
        // Registered before loadUrl, since a WebView injects interface objects at the next page
        // load.
        webView.addJavascriptInterface(M1SDKEvents(), M1SDKEvents.INTERFACE_NAME)
        setContentView(webView)

        M1Application.m1WebView = webView
        // Set before the first load, so the check already holds before onPageStarted first fires.
        M1Application.currentSource = ConfigProvider.WEB_SDK_URL
        webView.loadUrl(ConfigProvider.WEB_SDK_URL)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
