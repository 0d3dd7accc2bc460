/*
 * A login WebView that configures itself each time it is attached to a window. Setup enables
 * JavaScript and DOM storage and accepts third-party cookies. It then installs Hybridge web and
 * chrome clients, each built from every JsActionImplLogin value. When a page finishes loading, the
 * web client sets mWebViewLoaded and notifies webViewListener, and only then lets the Hybridge
 * base class handle the event.
 */
package com.melvero.mca.go.common.widgets.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.melvero.hybridge.HybridgeWebChromeClient
import com.melvero.hybridge.HybridgeWebViewClient
import com.melvero.hybridge.JsAction
import com.melvero.mca.go.login.activities.hybridge.actions.JsActionImplLogin

import org.json.JSONObject

class LoginOidcWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    private val tag = LoginOidcWebView::class.java.simpleName
    /**
     * Called on every finished page load, so it can fire more than once while redirects and
     * further navigations happen.
     */
    var webViewListener: WebViewListener? = null
    /**
     * Nothing in this class sets it back to false after the first finished load.
     */
    var mWebViewLoaded = false

    interface WebViewListener {
        fun onPageLoaded()
    }

    /**
     * Setup runs on every attach, so a view that is detached and reattached gets its settings and
     * clients applied again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupWebView()
    }

    private inner class OidcWebViewClient(actions: Array<out JsAction>, obj: JSONObject) :
        HybridgeWebViewClient(actions, obj) {
        override fun onPageFinished(view: WebView?, url: String?) {
            // The flag is set before the listener is called, so the listener already sees it as
            // true.
            mWebViewLoaded = true
            webViewListener?.onPageLoaded()
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int, description: String?,
            failingUrl: String?
        ) {
            val errorMessage = "error code: $errorCode"
        }
    }

    private inner class OidcWebChromeClient(actions: Array<out JsAction>) :
        HybridgeWebChromeClient(actions) {
        override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
            message?.let {
                val consoleMessage =
                    "[onConsoleMessage]${it.message()}${it.sourceId()}"
            }

            // Returning true marks each console message as handled, so the WebView does not log it
            // itself.
            return true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        with(this) {
            isHorizontalScrollBarEnabled = false
            settings.run {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Inside settings.run the receiver is WebSettings, but setLayerType has no match
                // there, so this resolves to the enclosing WebView.
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                setSupportZoom(true)
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                loadWithOverviewMode = true
                useWideViewPort = true
                // Appends a fixed suffix to whatever user agent string the settings currently
                // hold.
                userAgentString = "$userAgentString(Vivo Play BR 8.3.1.7723.0 4803010)"
            }

            try {
                // The call is wrapped so that a failure here still lets the clients below be
                // installed.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            } catch (e: Exception) {
                val errorMessage = "error setting cookiemanager config $e"
            }

            // The Hybridge web client is given an empty JSONObject.
            webViewClient = OidcWebViewClient(JsActionImplLogin.values(), JSONObject())
            webChromeClient = OidcWebChromeClient(JsActionImplLogin.values())
        }
    }
}
