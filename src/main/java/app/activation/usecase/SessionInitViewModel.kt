/*
 * Drives app session start-up and reports it as SessionInitState. invoke() applies preferences,
 * starts the spice service and refreshes localized strings. It then signs in as a trusted device,
 * queueing the sign-in when the network is connected and starting it directly otherwise.
 * sessionListener receives the result. On success it hands the session to sessionRepository.play;
 * on error it maps errorCode to a connection error, a callback rebind, a generic error, an unbind,
 * or Idle. Every state change uses postValue, so callbacks may come from any thread.
 */
package app.activation.usecase

import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.common.NetworkUtils
import app.aura.api.GvpSession as AppSettings
import app.config.env.AppPreferences as PreferencesHelper
import app.core.livedata.toMediatorLiveData
import app.di.provider.DependencyProvider
import app.download.core.PlayerControls
import app.i18n.I18nManager
import app.init.manage.PlaybackCallbacks
import app.push.register.NotificationRegisterDelegate
import app.resume.listeners.UserListener
import app.user.content.UserStore
import analytics2.AnalyticsTracker
import analytics2.AppsFlyerTracker
import com.melvero.mca.go.common.services.PayTVSpiceService
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.UserType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get

class SessionInitViewModel(
    private val sessionRepository: PlaybackCallbacks,
) : ItemAction, KoinComponent {

    companion object {
        private val TAG = ItemAction::class.java.simpleName

        fun getTag(): String {
            return TAG
        }
    }

    private val mutableState = MutableLiveData<SessionInitState>()
    private val state: LiveData<SessionInitState> = mutableState.toMediatorLiveData()

    override fun getItems(): LiveData<SessionInitState> = state

    /**
     * Both branches run clearCache and startCleanupThread first, so AppsFlyer init and push token
     * registration happen whatever the outcome.
     */
    private val sessionListener: SessionListener = object : SessionListener {
        override fun onSessionReady(session: GvpSession) {
            val message = "[onSessionRequestSuccess]: $session)"
            getTag()

            clearCache()
            startCleanupThread()
            // sessionRepository decides which callback runs: sendSuccess loads the user,
            // postSuccessState posts ConnectedState, and showConnectionError posts the connection
            // error.
            sessionRepository.play(session, ::sendSuccess, ::postSuccessState, ::showConnectionError)
        }

        override fun onSessionError(error: GvpError?) {
            val message = "[onSessionRequestFailure] ${error?.message} :: ${error?.errorCode}"
            getTag()

            clearCache()
            startCleanupThread()
            // User properties are tracked with a null user on every error, before the code is
            // examined.
            saveUserProperties(null)

            // A null error or an unlisted code falls to else and posts IdleState. For example,
            // -100003 posts the connection text, and 95 unbinds with a handler that later posts
            // LoggedInState.
            when (error?.errorCode) {
                -100002,
                -100003 -> showConnectionError()

                -100001 -> {
                    // No state is posted here; the repository is given postSuccessState and
                    // showConnectionError to call later.
                    sessionRepository.bindCallbacks(::postSuccessState, ::showConnectionError)
                }

                -100000 -> get<Context>()
                    .getString(R.string.generic_error_message)
                    .orEmpty()
                    .let(::postErrorMessage)

                95 -> {
                    // handlePostLoginBind sets the AppSettings flag and posts LoggedInState;
                    // postIdleState is the alternative callback.
                    sessionRepository.unbindCallbacks(::handlePostLoginBind, ::postIdleState)
                }

                else -> mutableState.postValue(SessionInitState.IdleState)
            }
        }
    }

    override fun invoke() {
        // Preferences are applied before the spice service starts and before sign-in begins.
        clearSessionState()

        GvpSessionManager.startSpiceService(get<Context>(), PayTVSpiceService::class.java)
        refreshSession()

        // isLoggedIn only reports internet connectivity, so this branch depends on the network,
        // not on a stored login.
        if (isLoggedIn()) {
            GvpSessionManager.queueTrustedDeviceSignIn(get<Context>(), sessionListener)
        } else {
            GvpSessionManager.signInTrustedDevice(get<Context>(), sessionListener)
        }
    }

    /**
     * Seeks the player to sessionTime only when resume is true; otherwise the value is ignored.
     */
    private fun updateSessionTime(sessionTime: Long, resume: Boolean) {
        if (resume) {
            get<PlayerControls>().seekTo(sessionTime)
        }
    }

    private fun handlePostLoginBind(
        session: GvpSession,
        resume: Boolean,
        sessionTime: Long,
    ) {
        // The flag is set before LoggedInState is posted, so observers reacting to that state find
        // it already true.
        AppSettings.instance.apply {
            setFlag(true)
        }

        updateSessionTime(sessionTime, resume)
        mutableState.postValue(SessionInitState.LoggedInState)
    }

    private fun postSuccessState(
        session: GvpSession,
        resume: Boolean,
        sessionTime: Long,
    ) {
        updateSessionTime(sessionTime, resume)
        mutableState.postValue(SessionInitState.ConnectedState)
    }

    private fun postIdleState() {
        mutableState.postValue(SessionInitState.IdleState)
    }

    private fun showConnectionError() {
        get<Context>()
            .getString(R.string.dialog_connection_text)
            .orEmpty()
            .let(::postErrorMessage)
    }

    /**
     * Connection and generic errors share login_error_dialog_title; only the message differs.
     */
    private fun postErrorMessage(message: String) {
        mutableState.postValue(SessionInitState.ErrorState2(R.string.login_error_dialog_title, message))
    }

    private fun clearSessionState() {
        PreferencesHelper.initDebugLogging(get())
        PreferencesHelper.applyNonSubscribedChannelsConf(get())
    }

    /**
     * Only initializes the AppsFlyer SDK, and is called on both session outcomes.
     */
    private fun clearCache() {
        AppsFlyerTracker.initAppsFlyerSdk()
    }

    private fun refreshSession() {
        val context: Context = get()
        I18nManager.getInstance().refreshStrings(context, AppSettings.instance.baseUrl)
    }

    private fun isLoggedIn(): Boolean {
        val context: Context = get()
        return NetworkUtils.isInternetConnected(context)
    }

    /**
     * Starts a new thread on each call to register the push token; nothing joins or tracks it.
     */
    private fun startCleanupThread() {
        val cleanupThread = Thread { NotificationRegisterDelegate.registerToken() }
        cleanupThread.start()
    }

    private fun saveUserProperties(user: User?) {
        val api = DependencyProvider.getPlaybackApi()
        val trackingEvent = TrackingEventBuilder()
            .setScreen(ScreenName.USER_PROPERTIES)
            .setUser(user)
            .build()

        api.onScreenEvent(trackingEvent)
    }

    private fun handleUserType(user: User) {
        // A missing user type is stored as ANONYMOUS's int value.
        val userType = user.userType ?: UserType.ANONYMOUS
        PreferencesHelper.setUserType(userType.intValue)
    }

    private fun sendSuccess(session: GvpSession, resume: Boolean) {
        updateAnalytics(session)
        // Each call registers another listener on UserStore; this code never removes it.
        get<UserStore>().addListener(object : UserListener {
            override fun onUserLoaded(user: User?) {
                // A null user is handled like an error and posts IdleState.
                if (user != null) {
                    val message = "[sendSuccess.onGetUserSuccess] ${user.id}"
                    getTag()

                    AppsFlyerTracker.setCustomerUserId2(user)
                    updateSessionTime(user.id, resume)
                    mutableState.postValue(SessionInitState.UserLoadedState(AppSettings.instance.isPanicButtonActivated()))
                    handleUserType(user)
                    saveUserProperties(user)
                } else {
                    getTag()
                    postIdleState()
                }
            }

            override fun onError(error: GvpError?) {
                getTag()
                postIdleState()
            }
        })
    }

    private fun updateAnalytics(session: GvpSession) {
        // Resets the play session id and loads the stored event count before any login event is
        // tracked.
        AnalyticsTracker.resetPlaySessionId()
        val context: Context = get()
        AnalyticsTracker.loadEventCount(context)

        val configuration = session.gvpConfiguration
        // The login event is sent only when the session has a configuration. Brand and model come
        // from that configuration, and the OS version comes from Build.VERSION.RELEASE.
        if (configuration != null) {
            val context: Context = get()
            AnalyticsTracker.trackLoginEvent(
                context,
                configuration.brand, configuration.model,
                "Android " + Build.VERSION.RELEASE,
                "Sample TV BR 8.3.1.7723.0",
            )
        }
    }
}
