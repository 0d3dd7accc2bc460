/*
 * Hosts a login web view and turns events from a fragment-scoped view model into navigation, web
 * view loads and calls on two view models shared with the host activity. The reset-PIN flag is
 * stored in the arguments by newInstance. That flag is passed to the scoped view model and also
 * picks the header colour. onViewCreated binds the web view and observes viewState. onStart and
 * onStop attach and detach the view model's broadcaster, so it stays attached only while the
 * fragment is started.
 */
package app.login.oidc.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import app.common.toolbar.ToolbarBuilder
import app.databinding.ViewIds
import app.di.modules.RepositoryModule
import app.login.oidc.LoginOidcEvent
import app.login.oidc.LoginOidcViewModel
import app.login.oidc.LoginOidcViewModel2
import app.login.oidc.Loading2
import app.login.oidc.Completed
import app.login.oidc.ErrorMessage
import app.login.oidc.MessageReceived
import app.login.oidc.Notice
import app.login.oidc.Redirect
import app.login.oidc.Started
import app.login.oidc.StatusReceived
import app.login.oidc.TokenReady
import app.login.oidc.UserLoaded
import login.viewmodel.LoginViewModel
import app.util.gone

import com.melvero.mca.go.common.widgets.images.LoadingView
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.tid.enjoy.R

import org.koin.androidx.scope.currentScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName

class LoginOidcFragment : Fragment(), LoginOidcWebView.WebViewListener {

    /**
     * When no arguments were set, the safe call yields null, so the view model receives a null
     * parameter rather than false.
     */
    private val viewModel: LoginOidcViewModel2 by currentScope.viewModel(this) {
        parametersOf(arguments?.getBoolean(IS_RESET_PIN))
    }

    /**
     * Koin's sharedViewModel takes the instance from the hosting activity, so other fragments of
     * that activity see the same state.
     */
    private val statusViewModel: LoginOidcViewModel by sharedViewModel()

    /**
     * The qualifier selects which registered LoginViewModel definition is shared.
     */
    private val oidcViewModel: LoginViewModel by sharedViewModel(RepositoryModule.attemptCounterClass)

    companion object {
        val TAG: String = LoginOidcFragment::class.getFullName()

        private const val IS_RESET_PIN = "IS_RESET_PIN"

        fun newInstance(isResetPin: Boolean): LoginOidcFragment {
            val loginOidcFragment = LoginOidcFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_RESET_PIN, isResetPin)
            loginOidcFragment.arguments = bundle
            return loginOidcFragment
        }
    }

    override fun onPageLoaded() {
        // Called through the listener assigned in onViewCreated. requireView throws if the view
        // has already been destroyed.
        requireView().findViewById<LoadingView>(ViewIds.loading_view).gone()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_oidc, container, false)
    }

    override fun onStart() {
        super.onStart()
        viewModel.attachBroadcaster()
    }

    override fun onStop() {
        // Detaching before super.onStop mirrors attaching after super.onStart.
        viewModel.detachBroadcaster()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showHeader()
        with(viewModel) {
            bindWebView(view.findViewById(ViewIds.webview_authentication))
            // The fragment is the lifecycle owner, so events are delivered only while it is at
            // least started.
            viewState.observe(this@LoginOidcFragment,
                    Observer { event -> handleState(event) })
        }
        // The listener is set after the view model has bound the same web view.
        view.findViewById<LoginOidcWebView>(ViewIds.webview_authentication).webViewListener = this
    }

    private fun showHeader() {
        // The `== true` check maps both missing arguments and false to the OIDC header colour.
        // Only an explicit true gives black.
        val headerColor = if (arguments?.getBoolean(IS_RESET_PIN) == true) {
            R.color.black
        } else {
            R.color.background_oidc_header
        }
        ToolbarBuilder().apply {
            setTitleRes(R.string.login_oidc_header_title)
            // The cast throws ClassCastException if the host is not an AppCompatActivity.
            setActivity(activity as AppCompatActivity)
            setColorRes(headerColor)
        }
            .create()
            .setUp()
    }

    private fun handleState(event: LoginOidcEvent) {
        when (event) {
            Loading2.INSTANCE -> {
                // Starts HomeActivity without finishing this fragment or its activity.
                startActivity(Intent(context, HomeActivity::class.java))
            }
            Started.INSTANCE -> {
                startActivity(Intent(context, PanicModeActivity::class.java))
            }
            is Redirect -> {
                // Redirect and Completed both reset the shared status view model.
                statusViewModel.reset()
            }
            Completed.INSTANCE -> {
                statusViewModel.reset()
            }
            is MessageReceived ->
                requireView().findViewById<LoginOidcWebView>(ViewIds.webview_authentication)
                    .loadUrl(event.message)

            is StatusReceived -> {
                // Status, notice and welcome events go to the status view model.
                statusViewModel.showAutologinError(event.status)
            }
            is Notice -> {
                statusViewModel.showMessage(event.text)
            }
            is ErrorMessage -> {
                // Errors and the login token go to the login view model instead.
                oidcViewModel.showError(event.message)
            }
            is UserLoaded -> {
                statusViewModel.showWelcome(event.user)
            }
            is TokenReady -> {
                oidcViewModel.onLoginSuccess(event.token)
            }
        }
    }
}
