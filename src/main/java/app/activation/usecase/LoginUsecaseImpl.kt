/*
 * Turns a username and password sign-in into a stream of LoginState2 values. saveCredentials
 * starts GvpSessionManager.signInAsUser with sessionListener. On success the session is handed to
 * repository.play with callbacks that run analytics, load the user and post states. On failure a
 * LOGIN_KO event is tracked, then the error code picks either a repository call or an error state.
 * Every state goes through mutableState.postValue, so listener callbacks may arrive on any thread,
 * and observers read the wrapper returned by getSessionState.
 */
package app.activation.usecase

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics2.AnalyticsTracker
import analytics2.AppsFlyerTracker
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.config.env.AppPreferences
import app.core.livedata.toMediatorLiveData
import app.aura.api.AppSettings
import app.di.provider.DependencyProvider
import app.download.core.PlayerControls
import app.init.manage.PlaybackCallbacks
import app.push.register.NotificationRegisterDelegate
import app.swrve.SwrveIntegration
import app.user.content.UserStore
import app.resume.listeners.UserListener
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.UserType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get

class LoginUsecaseImpl(private val repository: PlaybackCallbacks) : CredentialsSink, KoinComponent {
    /**
     * Written only inside this class. postValue hands the value to the main thread, and values
     * posted before that runs are coalesced, so only the last one is delivered.
     */
    private val mutableState = MutableLiveData<LoginState2>()
    private val sessionState: LiveData<LoginState2> = mutableState.toMediatorLiveData()

    override fun getSessionState(): LiveData<LoginState2> = sessionState

    /**
     * Nothing is stored here. The outcome arrives later through sessionListener, using the Context
     * resolved from Koin.
     */
    override fun saveCredentials(user: String, pass: String) {
        GvpSessionManager.signInAsUser(get<Context>(), sessionListener, user, pass)
    }

    private var sessionListener: SessionListener = object : SessionListener {
        override fun onSessionReady(data: GvpSession) {
            Log.d(TAG, "[onSessionRequestSuccess]: $data)")

            // play receives the session and three callbacks. The first argument of the
            // three-argument lambda is dropped, so only the time-shift flag and position reach
            // onLoginSuccess.
            repository.play(
                data,
                ::onSessionSuccess,
                { _, byTimeShift, position -> onLoginSuccess(byTimeShift, position) },
                ::showGenericMessage
            )
        }

        override fun onSessionError(data: GvpError?) {
            Log.d(TAG, "[onSessionRequestFailure]: ${data?.message}")

            // The failure is tracked before the code switch, so each error is reported once
            // whichever branch runs, including a null error.
            onLoginFailure(data)

            // error codes reported by the failed session request
            when (data?.code) {
                -100001 ->
                    repository.bindCallbacks(
                        { _, byTimeShift, position -> onLoginSuccess(byTimeShift, position) },
                        ::showConnectionError
                    )

                // On this path success ends in onSessionActivated, which posts LoggedIn rather
                // than Idle. Failure shows the geoblocking text as an inline ErrorMessage, not as
                // a dialog.
                95 ->
                    repository.unbindCallbacks({ _, byTimeShift, position ->
                        onSessionActivated(byTimeShift, position)
                    }) {
                        val eMessage = get<Context>().getString(R.string.login_error_dialog_geoblocking_message)
                        postErrorMessage(eMessage ?: "")
                    }

                // The server message is passed on unchanged and may be null, which TextMessage
                // accepts.
                10 ->
                    postTextMessage(data?.message)

                // The server message is shown inline. A null or blank message becomes the generic
                // error dialog instead.
                9 -> onCredentialsEntered(
                    data?.message
                )

                // The dialog carries the TV register URL as its text. The title and
                // message stay resource ids for the UI to resolve.
                288 -> showExternalAuthDialog()

                -100000 -> showGenericError()

                -100002,
                -100003 -> {
                    val message =
                        get<Context>().getString(R.string.dialog_connection_text)
                    postErrorDialog(message ?: "")
                }

                // The max-devices text uses the same titled dialog state as the connection and
                // generic errors.
                50 -> {
                    val message =
                        get<Context>().getString(R.string.login_error_dialog_max_devices_reached_message)
                    postErrorDialog(message ?: "")
                }
                else -> showGenericMessage()
            }
        }
    }

    /**
     * For example, "  " leads to the generic dialog, while "Wrong password" is posted as an
     * ErrorMessage.
     */
    private fun onCredentialsEntered(message: String?) {
        if (message.isNullOrBlank())
            showGenericError()
        else
            postErrorMessage(message)
    }

    /**
     * Unlike onLoginSuccess, this also sets the AppSettings flag to true and ends in LoggedIn.
     */
    private fun onSessionActivated(byTimeShift: Boolean, position: Long) {
        AppSettings.instance.setFlag(true)
        saveUserId(position, byTimeShift)
        mutableState.postValue(LoginState2.LoggedIn)
    }

    /**
     * Ends the flow in Idle rather than LoggedIn.
     */
    private fun onLoginSuccess(byTimeShift: Boolean, position: Long) {
        saveUserId(position, byTimeShift)
        mutableState.postValue(LoginState2.Idle)
    }

    private fun postErrorMessage(message: String) {
        mutableState.postValue(LoginState2.ErrorMessage(message))
    }

    /**
     * Every dialog shares the fixed login_error_dialog_title; only the message differs.
     */
    private fun postErrorDialog(message: String) {
        mutableState.postValue(LoginState2.ErrorWithCode(R.string.login_error_dialog_title, message))
    }

    private fun postTextMessage(message: String?) {
        mutableState.postValue(LoginState2.TextMessage(message))
    }

    /**
     * Same text as showGenericMessage, but shown as a titled dialog (ErrorWithCode) instead of an
     * inline ErrorMessage.
     */
    private fun showGenericError() {
        val message = get<Context>().getString(R.string.generic_error_message)
        postErrorDialog(message ?: "")
    }

    private fun showGenericMessage() {
        val message = get<Context>().getString(R.string.generic_error_message)
        postErrorMessage(message ?: "")
    }

    private fun showConnectionError() {
        val message = get<Context>().getString(R.string.dialog_connection_text)
        postErrorDialog(message ?: "")
    }

    /**
     * The register URL is read from AppSettings when the dialog is posted, not when the error
     * arrives.
     */
    private fun showExternalAuthDialog() {
        mutableState.postValue(
            LoginState2.DialogState(
                R.string.login_external_auth_dialog_title,
                R.string.login_external_auth_dialog_message,
                AppSettings.instance.getExternalAuthTvRegisterUrl()
            )
        )
    }

    /**
     *  Starts the analytics session and loads the user for the new session
     */
    private fun onSessionSuccess(data: GvpSession, byTimeShift: Boolean) {
        // Calls the private onSessionReady below, not the listener method of the same name, so
        // analytics are reset before the user loads.
        onSessionReady(data)

        // Each call registers one more UserListener on the store resolved from Koin.
        val userStore = get<UserStore>()

        userStore.addListener(object : UserListener {
            override fun onError(data: GvpError?) {
                showGenericMessage()
            }

            // On a non-null user, the steps run in order: tracking, clearing the external-user
            // flag, an optional seek, push token registration, then a Progress state and the
            // stored user type. A null user shows the generic inline message.
            override fun onUserLoaded(user: User?) {
                if (user != null) {
                    storeUser(user)
                    AppPreferences.resetExternalUserFlag()
                    saveUserId(user.id, byTimeShift)

                    val register = NotificationRegisterDelegate.Companion
                    register.registerToken()

                    // Progress visibility mirrors the panic-button setting, not whether loading is
                    // still under way.
                    mutableState.postValue(LoginState2.Progress(AppSettings.instance.isPanicButtonActivated()))
                    setUserType(user)
                } else {
                    showGenericMessage()
                }
            }
        })
    }

    private fun setUserType(user: User) {
        // A null userType is stored as the int value of ANONYMOUS.
        val userType = user.userType ?: UserType.ANONYMOUS
        val userTypeCode = userType.intValue
        AppPreferences.setUserType(userTypeCode)
    }

    private fun onLoginFailure(data: GvpError?) {
        // The error may be null; it is passed to setUserLogin as is.
        DependencyProvider.getPlaybackApi().onScreenEvent(
            TrackingEventBuilder()
                .setScreen(ScreenName.LOGIN_KO)
                .setUserLogin(data)
                .build()
        )
    }


    private fun storeUser(user: User) {
        AppsFlyerTracker.setCustomerUserId2(user)
        SwrveIntegration.onLogin(user)

        // Sends a LOGIN_OK screen event after the user has been passed to the two external
        // trackers.
        DependencyProvider.getPlaybackApi().onScreenEvent(
            TrackingEventBuilder()
                .setScreen(ScreenName.LOGIN_OK)
                .setUserLogin(user)
                .setUser(user)
                .build()
        )
    }

    /**
     *  Restarts the analytics session and sets the device info of the session configuration
     */
    private fun onSessionReady(data: GvpSession) {
        // The play session id and event count are reset and loaded before the login event, so that
        // event starts a fresh count.
        AnalyticsTracker.resetPlaySessionId()
        AnalyticsTracker.loadEventCount(get<Context>())

        // The login event is tracked only when the session has a configuration; brand and model
        // come from it.
        data.gvpConfiguration?.apply {
            AnalyticsTracker.trackLoginEvent(get<Context>(),
                brand,
                model,
                "Android " + Build.VERSION.RELEASE,
                "Example TV 8.3.1.7723.0")
        }
    }

    /**
     * Takes the position first and the flag second, the reverse of onLoginSuccess. With
     * byTimeShift false it does nothing.
     */
    private fun saveUserId(position: Long, byTimeShift: Boolean) {
        if (byTimeShift) {
            get<PlayerControls>().seekTo(position)
        }
    }

    companion object {
        /**
         * Log lines are tagged with the interface name CredentialsSink, not this class's name.
         */
        private val TAG = CredentialsSink::class.java.simpleName
    }
}
