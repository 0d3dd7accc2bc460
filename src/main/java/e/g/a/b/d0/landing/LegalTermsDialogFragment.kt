/*
 * Full-screen dialog that shows a legal or privacy document in a WebView. show creates a fragment
 * every time, but it only sets the URL argument and the full-screen style, and shows the dialog,
 * when no fragment with the same tag is already attached. onViewCreated wires the close button,
 * turns on JavaScript and image loading, and hides the loading view when a page finishes. After
 * that it loads the URL, and PDF links are opened through an online document viewer.
 */
package e.g.a.b.d0.landing

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.databinding.ViewIds
import app.common.PdfUtils
import app.util.gone
import com.melvero.mca.go.common.widgets.images.LoadingView
import com.tid.enjoy.R

class LegalTermsDialogFragment : DialogFragment() {

    companion object {
        private val TAG = LegalTermsDialogFragment::class.java.simpleName
        /**
         * This is the class's simple name, used as the FragmentManager tag for both the lookup and
         * the show call.
         */
        val tag: String
          get() {
              return TAG
          }

        fun show(fragmentManager: FragmentManager, privacyUrl: String?): LegalTermsDialogFragment {
            val fragment = LegalTermsDialogFragment()
            // When a dialog with this tag already exists, the returned instance is never shown and
            // has no arguments.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                val args = Bundle().apply {
                    putString("privacy_url", privacyUrl)
                }
                fragment.arguments = args
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation)
                fragment.show(fragmentManager, tag)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_legal_terms_and_conditions, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog is stretched to fill the screen here, once the dialog window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Close Button
        requireView().findViewById<AppCompatImageView>(ViewIds.close_dialog).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<WebView>(ViewIds.webview)?.apply {
            with (settings) {
                javaScriptEnabled = true
                loadsImagesAutomatically = true
                // Compatibility mode lets an HTTPS page load some HTTP subresources, such as
                // images.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            webViewClient = object : WebViewClient() {
                // Fires when the first page load completes, after which the loading indicator is
                // hidden.
                override fun onPageFinished(view: WebView?, url: String?) {
                    this@LegalTermsDialogFragment.view?.findViewById<LoadingView>(ViewIds.webview_loading)?.gone()
                }
            }
        }
        // Runs after the settings and client are set, so the first load already uses them.
        loadPrivacyUrl()
    }

    private fun loadPrivacyUrl() {
        // Without a privacy_url argument nothing is loaded and the loading view stays visible.
        val privacyUrl = arguments?.getString("privacy_url")  ?: return
        // PDF URLs go through the viewer's embedded mode instead of being loaded directly. All
        // other URLs are loaded as given.
        if (PdfUtils.isPdf(privacyUrl)) {
            requireView().findViewById<WebView>(ViewIds.webview).loadUrl("https://docs.google.com/gview?embedded=true&url=$privacyUrl")
        } else {
            requireView().findViewById<WebView>(ViewIds.webview).loadUrl(privacyUrl)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
