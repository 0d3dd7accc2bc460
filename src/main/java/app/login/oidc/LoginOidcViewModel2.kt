/*
 * Runs an OIDC login or PIN-reset flow inside a web view. On construction it fetches an auth URL
 * and nonce, then posts a state telling the screen to load that URL. JSON messages from the web
 * view arrive in update(), which either signs in with the returned token, asks for registration or
 * reports an error. After onSessionReady, the user is fetched and the screen is sent onward. Every
 * result goes through postState into one LiveData, and isResetPinActivity turns tokens into
 * TokenReady and errors into message text instead of a sign-in.
 */
package app.login.oidc

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.activation.usecase.AuthResult
import app.activation.usecase.OidcAuthError
import app.activation.usecase.OidcAuthSuccess
import app.activation.usecase.ResultCallback2
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import analytics2.AnalyticsTracker
import analytics2.AppsFlyerTracker
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.aura.api.AppSettings
import app.data.async.UserFetcher
import app.di.provider.DependencyProvider
import app.push.register.NotificationRegisterDelegate
import app.swrve.SwrveIntegration
import app.ui.base.BaseViewModel
import com.melvero.hybridge.HybridgeBroadcaster
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.PinType
import com.tid.enjoy.R
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import java.util.Observable
import java.util.Observer

class LoginOidcViewModel2(private val isResetPinActivity: Boolean) : BaseViewModel(), KoinComponent, Observer, SessionListener {
    private val pinRepository by inject<ResultCallback2>()
    private val authRepository by inject<UserFetcher>()
    private val mutableViewState = MutableLiveData<LoginOidcEvent>()
    /**
     * authUrl and nonce stay null until storeAuthResponse runs. While they are null,
     * emitRegistrationRequested does nothing and loadWebview reports ERROR_UNKNOWN.
     */
    private var authUrl: String? = null
    private var nonce: String? = null
    private var hybridgeBroadcaster: HybridgeBroadcaster? = null

    /**
     * Read-only view of mutableViewState that the screen observes for every event this class
     * posts.
     */
    val viewState: LiveData<LoginOidcEvent> = mutableViewState

    init {
        // Starts the auth-URL fetch as soon as the view model is created, so the web view can be
        // filled without a call from the screen.
        loadOidcResult()
    }

    private fun navigateOnStart() {
        // With the panic button active the screen gets Started, otherwise Loading2.
        if (AppSettings.instance.isPanicButtonActivated()) {
            postState(Started.INSTANCE)
        } else {
            postState(Loading2.INSTANCE)
        }
    }

    private fun loadOidcResult() {
        launch {
            dispatchResult(pinRepository())
        }
    }

    /**
     * Does nothing unless bindWebView has already set the broadcaster, so bindWebView must be
     * called first.
     */
    fun attachBroadcaster() {
        hybridgeBroadcaster?.addObserver(this@LoginOidcViewModel2)
    }

    fun detachBroadcaster() {
        hybridgeBroadcaster?.deleteObserver(this@LoginOidcViewModel2)
    }

    fun emitRegistrationRequested() {
        authUrl?.let {
            postState(Redirect(it))
        }
    }

    fun loadUserStatus() {
        launch {
            // The first branch ignores its value and falls back to the start state. The second
            // branch receives the User, records the login and then picks the next screen.
            authRepository().fold({
                navigateOnStart()
            }, {
                onLoginSuccess(it)
                AppsFlyerTracker.setCustomerUserId2(it)
                // A user whose parental-control PIN is still at first use gets UserLoaded. Any
                // other user goes to the start state.
                if (it.isFirstUse(PinType.PARENTALCONTROL)) {
                    postState(UserLoaded(it))
                } else {
                    navigateOnStart()
                }
            })
        }
    }

    override fun update(observable: Observable, data: Any?) {
        // The action field selects the branch, and actions other than the four listed are ignored.
        // register_autologin is handled exactly like login_oidc.
        val json = data as JSONObject
        when (json.getString("action")) {
            "login_oidc" -> handleAutologinResponse(json)
            "register_welcome" -> {
                val userName = json.getString("register_user_name")
                postState(Notice(userName))
            }
            "register_autologin" -> {
                handleAutologinResponse(json)
            }
            "register_close" -> {
                postState(Completed.INSTANCE)
            }
        }
    }

    private fun handleAutologinResponse(json: JSONObject) {
        try {
            // A missing or malformed status, token or expiration throws JSONException, including
            // inside handleAutologinSuccess. That exception becomes ERROR_UNKNOWN.
            val status = AutologinStatus.fromInt(json.getInt("status"))
            when (status) {
                AutologinStatus.OK -> handleAutologinSuccess(json)
                AutologinStatus.REGISTRATION -> emitRegistrationRequested()
                else -> emitAutologinError(status)
            }
        } catch (e: JSONException) {
            emitAutologinError(AutologinStatus.ERROR_UNKNOWN)
        }
    }

    fun loadWebview() {
        // A null or blank authUrl, for example "", skips the tracking and the MessageReceived post
        // and reports ERROR_UNKNOWN instead.
        authUrl?.takeIf { it.isNotBlank() }?.run {
            AnalyticsTracker.trackLoginOidc(nonce)
            postState(MessageReceived(authUrl ?: ""))
        } ?: emitAutologinError(AutologinStatus.ERROR_UNKNOWN)
    }

    fun bindWebView(mWebView: LoginOidcWebView) {
        hybridgeBroadcaster = HybridgeBroadcaster.getInstance(mWebView)
    }

    private fun handleAutologinSuccess(json: JSONObject) {
        val token = json.getString("token")
        val expiration = json.getLong("expiration")
        // Only a positive expiration counts as a valid token. An expiration of 0 or below is
        // treated as an unknown error.
        if (expiration > 0) {
            if (isResetPinActivity) {
                postState(TokenReady(AccessToken(token, expiration)))
            } else {
                // Passes this object as the session listener, so the outcome returns through
                // onSessionReady or onSessionError.
                GvpSessionManager.signInAutoLogin(get<Context>(), this@LoginOidcViewModel2, AccessToken(token, expiration))
                AnalyticsTracker.trackRedirectOidc(nonce)
            }
        } else {
            if (isResetPinActivity) {
                postState(ErrorMessage(getErrorMessage(AutologinStatus.ERROR_UNKNOWN)))
            } else {
                emitAutologinError(AutologinStatus.ERROR_UNKNOWN)
            }
        }
    }

    /**
     * In the reset-PIN flow only readable text is posted. Otherwise the raw status is posted and a
     * LOGIN_KO screen event is sent.
     */
    fun emitAutologinError(status: AutologinStatus) {
        if (isResetPinActivity) {
            postState(ErrorMessage(getErrorMessage(status)))
        } else {
            postState(StatusReceived(status))
            logLoginFailure(status)
        }
    }

    override fun onSessionError(error: GvpError) {
        emitAutologinError(AutologinStatus.ERROR_UNKNOWN)
    }

    private fun logLoginFailure(status: AutologinStatus) {
        DependencyProvider.getPlaybackApi().onScreenEvent(TrackingEventBuilder().run {
            setScreen(ScreenName.LOGIN_KO)
            setUserLogin(status)
            build()
        })
    }

    private fun dispatchResult(result: AuthResult) {
        when (result) {
            is OidcAuthError -> emitAutologinError(AutologinStatus.ERROR_UNKNOWN)
            is OidcAuthSuccess -> storeAuthResponse(result.response)
        }
    }

    /**
     * Storing the response immediately triggers loadWebview, so a successful fetch always leads to
     * either MessageReceived or an error.
     */
    private fun storeAuthResponse(authOidc: BuildOidcAuthResponse) {
        authUrl = authOidc.authUrl
        nonce = authOidc.nonce
        loadWebview()
    }

    /**
     * Registers the push token before fetching the user whose status decides the next screen.
     */
    override fun onSessionReady(session: GvpSession?) {
        NotificationRegisterDelegate.registerToken()
        loadUserStatus()
    }

    /**
     * ERROR_USER_SUSPENDED, ERROR_USER_TRYING_ROAMING and ERROR_UNKNOWN are matched explicitly.
     * Any other status gets the generic dialog text.
     */
    fun getErrorMessage(status: AutologinStatus): String {
        return when (status) {
            AutologinStatus.ERROR_USER_SUSPENDED -> get<Context>().getString(R.string.login_register_inapp_autologin_error_dialog_user_suspended)
            AutologinStatus.ERROR_USER_TRYING_ROAMING -> get<Context>().getString(R.string.login_register_inapp_autologin_error_dialog_user_trying_to_roaming)
            AutologinStatus.ERROR_UNKNOWN -> get<Context>().getString(R.string.login_register_inapp_autologin_error_dialog_user_trying_to_roaming)
            else -> get<Context>().getString(R.string.login_register_inapp_autologin_error_dialog_generic)
        }
    }

    /**
     * Sends two screen events in order, LOGIN_OK with the login and user data, then
     * USER_PROPERTIES with the user.
     */
    private fun onLoginSuccess(user: User) {
        SwrveIntegration.onLogin(user)
        DependencyProvider.getPlaybackApi().onScreenEvent(TrackingEventBuilder().run {
            setScreen(ScreenName.LOGIN_OK)
            setUserLogin(user)
            setUser(user)
            build()
        })

        DependencyProvider.getPlaybackApi().onScreenEvent(TrackingEventBuilder().run {
            setScreen(ScreenName.USER_PROPERTIES)
            setUser(user)
            build()
        })
    }

    private fun postState(event: LoginOidcEvent) {
        // postValue can be called from any thread. Several posts made before the main thread runs
        // may collapse, so only the last of them reaches observers.
        mutableViewState.postValue(event)
    }

    companion object {
        @JvmStatic
        val tag = LoginOidcViewModel::class.java.simpleName
    }

}
