/*
 * Runs the OIDC logout flow in a screen that holds a logout web view. `requestOidcLogout` asks the
 * server for a logout URL, and `loadLogoutUrl` loads it into the web view. The page then reports
 * back through `HybridgeBroadcaster`, which sends JSON messages to `update` while the activity is
 * resumed. A successful result, or a request error with code 8 or 302, ends the current session
 * through `GvpSessionManager`, passing this activity as the listener. Both session callbacks
 * re-initialise analytics and restart at the splash screen. Any other failure shows a dialog whose
 * OK button closes the activity.
 */
package com.melvero.mca.go.login.oidc.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.ui.dialog.alert.DialogHelper
import e.g.a.b.d0.analytics.AnalyticsInitializer
import com.melvero.hybridge.HybridgeBroadcaster
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.authentication.BuildOIDCLogoutRequest
import com.tid.enjoy.R
import org.json.JSONException
import org.json.JSONObject
import java.util.Observable
import java.util.Observer

// Error codes on which the logout is treated as already done
private const val LOGOUT_ERROR = 8
private const val LOGOUT_REQUEST_REFERENCE_ERROR = 302

/**
 * Values of the "action" field in bridge messages, and the key under which a LOGOUT_OIDC message
 * carries its numeric status.
 */
private const val REGISTER_CLOSE = "register_close"
private const val LOGOUT_OIDC = "logout_oidc"
private const val LOGOUT_OIDC_STATUS = "status"

/**
 * Implements Observer to receive web bridge messages and SessionListener to learn when the session
 * logout has completed.
 */
class LogoutOidcActivity : AppCompatActivity(), Observer, SessionListener {

    private val tag = LogoutOidcActivity::class.java.simpleName

    /**
     * Stays null until the logout request succeeds, and stays null if the response carries no URL.
     */
    private var logoutUrl: String? = null
    private var hybridgeBroadcaster : HybridgeBroadcaster? = null
    private var nonce : String? = null
    /**
     * Lazy because the view exists only after setContentView in onCreate, so the first access must
     * come after that call.
     */
    private val webview_logout by lazy { findViewById<LoginOidcWebView>(R.id.webview_logout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout_oidc)
        requestOidcLogout()

        // The broadcaster is bound to the logout web view, but this activity starts observing it
        // only in onResume.
        hybridgeBroadcaster = HybridgeBroadcaster.getInstance(webview_logout)
    }

    override fun onResume() {
        super.onResume()
        // Observation is limited to the resumed period, so bridge messages that arrive while the
        // activity is paused are not handled here.
        hybridgeBroadcaster?.addObserver(this)
    }

    override fun onPause() {
        hybridgeBroadcaster?.deleteObserver(this)
        super.onPause()
    }

    private fun requestOidcLogout() {

        val session = GvpSessionManager.getSession()
        // The request is built from the current session, and its success and failure callbacks
        // each lead to exactly one of: loading the page, logging out, or showing the error dialog.
        GvpSessionManager.executeRequest(BuildOIDCLogoutRequest(session), object : GVPRequestListener<BuildOidcLogoutResponse>() {

            override fun onGvpRequestSuccess(response: BuildOidcLogoutResponse?) {
                Log.d(tag, "[onBuildOidcRequestSuccess]: $response")
                logoutUrl = response?.logoutUrl
                nonce = response?.nonce

                loadLogoutUrl()
            }

            override fun onGvpRequestFailure(error: GvpError?) {

                val errorCode = error?.code
                // For example, code 302 logs out as if the page had succeeded, while a null error
                // or code 500 shows the error dialog.
                if (errorCode == LOGOUT_ERROR || errorCode == LOGOUT_REQUEST_REFERENCE_ERROR) {
                    handleLogoutSuccess()
                } else {
                    showErrorDialog()
                }
            }
        })
    }

    //region Logout Url load
    private fun loadLogoutUrl() {
        // Both a null URL and "" show the error dialog, so loadUrl only ever receives a non-empty
        // value.
        if (!logoutUrl.isNullOrEmpty()) {
            webview_logout.loadUrl(logoutUrl!!)
        } else {
            showErrorDialog()
        }
    }

    private fun showErrorDialog() {
        // OK finishes the activity, so every path through this dialog closes the logout screen.
        DialogHelper.showIdsDialog(this, R.string.detail_error_dialog_title, R.string.generic_error_message, R.string.dialog_button_ok, DialogInterface.OnClickListener { _, _ ->
            finish()
        }, false)
    }
    //endregion

    //region Logout Oidc callback
    override fun update(observable: Observable?, data: Any?) {
        Log.d(tag, "[update]: $data")
        // The message must be a JSONObject with an "action" field, which selects what happens
        // next.
        val json = data as JSONObject

        // Posted to the UI thread because both branches touch views or show dialogs.
        runOnUiThread {
            // Actions other than the two constants are ignored.
            when (json.getString("action")) {
                REGISTER_CLOSE -> hideWebView()
                LOGOUT_OIDC -> handleAutologinStatus(json)
            }
        }
    }

    private fun showLoginError(message: Int) {
        val dialogMessage = resources.getString(message)
        DialogHelper.showOkDialog(this, R.string.login_error_dialog_title, dialogMessage)
    }

    /**
     * Suspended and roaming statuses get their own messages, and every other status, including
     * ERROR_UNKNOWN, gets the generic text.
     */
    private fun showAutologinError(status: AutologinStatus) {
        if (status == AutologinStatus.ERROR_USER_SUSPENDED) {
            showLoginError(R.string.login_register_inapp_autologin_error_dialog_user_suspended)
        } else if (status == AutologinStatus.ERROR_USER_TRYING_ROAMING) {
            showLoginError(R.string.login_register_inapp_autologin_error_dialog_user_trying_to_roaming)
        } else {
            showLoginError(R.string.login_register_inapp_autologin_error_dialog_generic)
        }
    }

    private fun hideWebView() {
        webview_logout.visibility = View.GONE
    }

    private fun handleAutologinStatus(json: JSONObject) {
        try {
            // The status number is converted with AutologinStatus.fromInt, and only OK proceeds to
            // logout; any other status shows the closing error dialog.
            val status: AutologinStatus = AutologinStatus.fromInt(json.getInt(LOGOUT_OIDC_STATUS))
            if (status == AutologinStatus.OK) {
                handleLogoutSuccess()
            } else {
                showErrorDialog()
            }
        } catch (e: JSONException) {
            // For example, a LOGOUT_OIDC message without a "status" key lands here, shows the
            // generic autologin error and hides the web view, and the activity stays open.
            Log.e(tag, "[update] Problem with JSON object ${e.message}")
            showAutologinError(AutologinStatus.ERROR_UNKNOWN)
            hideWebView()
        }
    }
    //endregion

    private fun handleLogoutSuccess() {
        // Passes this activity as the SessionListener, so completion arrives in onSessionReady or
        // onSessionError.
        GvpSessionManager.logoutCurrentSession(this)
    }

    private fun openSplash() {
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // The splash is started with its logout bundle, and this activity finishes so it does not
        // stay in the back stack.
        startActivity(intent, SplashActivity.createLogoutBundle())
        finish()
    }

    /**
     * Success and error are handled the same way, so the user always returns to the splash after
     * the logout attempt.
     */
    override fun onSessionReady(session: GvpSession?) {
        AnalyticsInitializer.initialize()
        openSplash()
    }

    override fun onSessionError(error: GvpError?) {
        AnalyticsInitializer.initialize()
        openSplash()
    }
}
