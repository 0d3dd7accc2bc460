/*
 * Hosts a login web view inside AuraActivity and reacts to messages that its page sends. When the
 * view is created, initWebView gets a HybridgeBroadcaster for the web view and registers this
 * fragment as its page-load listener. onStart and onStop add and remove the fragment as the
 * broadcaster's observer, so messages arrive only while it is started. When the shared view model
 * emits a UiState.Title, its title is loaded as a URL. A login or autologin message leads the view
 * model to either fetch the Aura result or show a connection error. onPrepareOptionsMenu shows the
 * toolbar with the OIDC title and color, and onDestroyView hides it again.
 */
package app.aura.oidc

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ViewIds
import app.content.state.UiState
import app.common.toolbar.ToolbarBuilder
import app.util.gone
import app.util.visible
import com.melvero.hybridge.HybridgeBroadcaster
import com.melvero.mca.go.aura.activities.AuraActivity
import com.melvero.mca.go.common.widgets.images.LoadingView
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.tid.enjoy.R
import org.json.JSONObject
import org.koin.ext.getFullName
import java.util.Observable
import java.util.Observer

class OidcLoginFragment : AuraBaseFragment(), Observer, LoginOidcWebView.WebViewListener {
    private var broadcaster: HybridgeBroadcaster? = null

    companion object {

        fun newInstance(): OidcLoginFragment {
            val fragment = OidcLoginFragment()
            return fragment
        }

        fun getLogTag() = TAG

        private val TAG = OidcLoginFragment::class.getFullName()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the system does not call onPrepareOptionsMenu, which is where the
        // toolbar is built.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The host must be an AuraActivity, or the cast throws.
        with(activity as AuraActivity) {
            supportActionBar?.setBackgroundDrawable(null)
            findViewById<Toolbar>(ViewIds.toolbar).gone()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clears menu items added by the activity or other fragments so that only the OIDC header
        // shows.
        menu.clear()
        with(ToolbarBuilder()) {
            setTitleRes(R.string.login_oidc_header_title)
            setActivity(activity as AuraActivity)
            setColorRes(R.color.background_oidc_header)
            create()
                .setUp()
        }
        (activity as AuraActivity).findViewById<Toolbar>(ViewIds.toolbar).visible()
    }


    override fun onStart() {
        super.onStart()
        // broadcaster is set in onViewCreated, which runs before onStart, so this call registers
        // the observer on the first start too.
        broadcaster?.addObserver(this)
    }

    override fun onStop() {
        broadcaster?.deleteObserver(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebView()
    }

    override fun showRootLayout() {
        requireView().findViewById<ConstraintLayout>(ViewIds.root_layout).gone()
    }

    override fun update(observable: Observable?, arg: Any?) {
        val updateMessage = "[update]: $arg"
        // Messages must be JSONObject instances that carry an "action" string.
        val data = arg as JSONObject
        // The handling touches views and the view model, so it runs on the UI thread. If the
        // fragment has no activity, the message is dropped.
        activity?.runOnUiThread {
            // Any action other than the three listed is ignored.
            when (arg.getString("action")) {
                "login_oidc", "register_autologin" -> {
                    handleAutologinResult(data)
                }
                "register_close" -> {
                    reloadWebView()
                }
            }
        }
    }

    override fun onPageLoaded() {
        // Hides the loading indicator once the web view reports that its page has loaded.
        requireView().findViewById<LoadingView>(ViewIds.loading_view).gone()
    }

    override fun getLayoutId() = R.layout.fragment_aura_oidc


    private fun loadUrl2(url: String) {
        requireView().findViewById<LoginOidcWebView>(ViewIds.webview_authentication).loadUrl(url)
    }

    private fun initWebView() {
        broadcaster = HybridgeBroadcaster.getInstance(requireView().findViewById<LoginOidcWebView>(ViewIds.webview_authentication))
        requireView().findViewById<LoginOidcWebView>(ViewIds.webview_authentication).webViewListener = this
    }

    private fun reloadWebView() {
        requireView().findViewById<LoginOidcWebView>(ViewIds.webview_authentication).gone()
    }

    private fun handleAutologinResult(response: JSONObject) {
        // The integer "status" field is mapped to an AutologinStatus. Any status other than OK
        // shows a connection error.
        when (AutologinStatus.fromInt(response.getInt("status"))) {
            AutologinStatus.OK -> viewModel.getAuraResult()
            else -> viewModel.showConnectionError()
        }
    }

    override fun onViewState(state: UiState?) {
        when (state) {
            is UiState.Title -> {
                // The title carried by the state is used as the URL for the web view.
                loadUrl2(state.title)
            }
            else -> {}
        }
    }
}
