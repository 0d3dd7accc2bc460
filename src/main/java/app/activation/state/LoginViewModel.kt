/*
 * Drives the login screen by turning user actions and interactor results into LoginState values on
 * one LiveData. Public methods check input or read session settings from GvpSession, then either
 * publish a state directly or call one of four lazily injected interactors. Each interactor's
 * LiveData is watched by a forever observer that maps its results through a handle…State method
 * into a LoginState. The configuration observer is attached in init and the others when their flow
 * starts. All are removed in onCleared, which also resets the state to null.
 */
package app.activation.state

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.activation.state.LoginState.*
import app.activation.usecase.CredentialsSink
import app.activation.usecase.LoginState as InAppRegisterState
import app.activation.usecase.ItemAction
import app.activation.usecase.LoginState2 as LoginConfigurationState
import app.activation.usecase.RecoverPasswordState
import app.activation.usecase.SessionInitState
import app.activation.usecase.StateAction
import app.activation.usecase.ToggleSink
import analytics.tracking.ScreenName
import analytics.tracking.SwrveEvent
import app.aura.api.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.aura.profile.GvpSession as SessionResult
import app.gvp.error.GvpError
import app.common.DeviceUtils.isValidUrl
import app.common.loading.LoadingIndicator
import app.core.livedata.observeForeverSafely
import app.core.livedata.toMediatorLiveData
import app.swrve.SwrveIntegration
import com.melvero.mca.go.login.activities.LoginInAppWebActivity.LoginOperation
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * isPictureLoaded only gates the account picker shown during construction.
 */
class LoginViewModel(isPictureLoaded: Boolean) : ViewModel(), KoinComponent {

    /**
     * Taken from a successful configuration result. navigateToUrl publishes it and does nothing
     * until one has arrived.
     */
    private var rememberUrl: String? = null
    /**
     * Observers are nullable vars so onCleared can detach them and drop the references. Each
     * ignores null values and forwards the rest to its handler.
     */
    private var configurationObserver: Observer<LoginConfigurationState>? =
        Observer<LoginConfigurationState> { state -> if (state != null) handleConfigurationState(state) }
    private var recoverObserver: Observer<RecoverPasswordState>? =
        Observer<RecoverPasswordState> { state -> if (state != null) handleRecoverState(state) }
    private var initialisationObserver: Observer<SessionInitState>? =
        Observer<SessionInitState> { state -> if (state != null) handleInitialisationState(state) }
    private var registerObserver: Observer<InAppRegisterState>? =
        Observer<InAppRegisterState> { state -> if (state != null) handleRegisterState(state) }

    /**
     * inject gives lazy delegates, so an interactor is created only when its getter below is first
     * read.
     */
    private val loginInteractorLazy = inject<CredentialsSink>()
    private val accountInteractorLazy = inject<ToggleSink>()
    private val webInteractorLazy = inject<ItemAction>()
    private val registerInteractorLazy = inject<StateAction>()

    private val loginInteractor: CredentialsSink
        get() = loginInteractorLazy.value

    private val accountInteractor: ToggleSink
        get() = accountInteractorLazy.value

    private val webInteractor: ItemAction
        get() = webInteractorLazy.value

    private val registerInteractor: StateAction
        get() = registerInteractorLazy.value

    /**
     * Set from instance settings in checkContactUs and passed along when a password recovery
     * starts.
     */
    private var disableContactUs = false

    /**
     * Stored by login after its checks pass. onLoginSuccess publishes success only when it is set.
     */
    private var username: String? = null

    /**
     * Writes use setValue, which LiveData allows only on the main thread. A newly attached
     * observer sees only the latest value.
     */
    private val stateLiveData = MutableLiveData<LoginState?>()

    /**
     * Exposed as plain LiveData so callers outside this class cannot set the state.
     */
    val state: LiveData<LoginState?> = stateLiveData.toMediatorLiveData()

    init {
        // InitialisingState is published first, so the account picker below can replace it
        // straight away.
        showInitial()
        SwrveIntegration.getTag(SwrveEvent(ScreenName.LOGIN_SCREEN_START))

        if (isPictureLoaded) {
            //MULTI-USER: Show Account Picker
            if (GvpSession.isExternalLandingPageEnabled()) {
                showAccounts()
            }
        }
        // From here on, every configuration result from the login interactor reaches
        // handleConfigurationState.
        configurationObserver?.also { loginInteractor.sessionState.observeForeverSafely(it) }
    }

    private fun showAccounts() {
        val imageUrls = GvpSession.session?.getImageUrls()

        // A null or empty list leaves the current state in place.
        if (imageUrls != null && imageUrls.isNotEmpty()) {
            stateLiveData.value = MultipleAccountsState(imageUrls)
        }
    }

    fun initSdk() {
        val listener = object : SessionListener {
            override fun onSessionReady(session: SessionResult) {
                // On success the loading indicator is hidden and the session stored before
                // SuccessState is published. On error only ConnectionErrorState is published.
                dismissLoading()
                GvpSessionManager.setSession(session)
                stateLiveData.value = SuccessState
            }

            override fun onSessionError(error: GvpError) {
                stateLiveData.value = ConnectionErrorState
            }
        }

        GvpSessionManager.signInAnonymously(get<Context>(), listener)
    }

    private fun checkContactUs() {
        // With no instance settings nothing is published. When the non-delegate authentication
        // flag is set, Contact Us is shown. Otherwise the password recovery path runs with the
        // device registration URL as its dialog fallback.
        GvpSession.session?.instanceSettings?.also {
            if (it.isGalNonDelegateAuthenticationFlag) {
                disableContactUs = it.disableContactUs
                stateLiveData.value = ContactUsState(disableContactUs)
            } else {
                showRecoverPassword(
                    authorizationUrl = GvpSession.getRememberPasswordUrl(),
                    url = it.deviceRegistrationUrl
                )
            }
        }
    }

    //region Login State
    private fun showRegisterDialog(code: Int, text: String, autoFlag: Boolean) {
        stateLiveData.value = RegisterDialogState(code, text, autoFlag)
    }

    private fun showRecoveredState() {
        stateLiveData.value = RegisterState
    }

    private fun navigateWeb(operation: LoginOperation, url: String) {
        stateLiveData.value = NavigateWebWithUrlState(operation, url)
    }

    private fun showCodeDialog(codeOne: Int, codeTwo: Int) {
        stateLiveData.value = CodeDialogState(codeOne, codeTwo)
    }

    /**
     * The text is kept as rememberUrl even when no username is stored, so navigateToUrl can still
     * use it.
     */
    private fun onLoginSuccess(codeOne: Int, codeTwo: Int, url: String) {
        rememberUrl = url
        username?.also {
            stateLiveData.value = LoginSuccessState(codeOne, codeTwo, it)
        }
    }

    private fun showRecoverPassword(authorizationUrl: String, url: String) {
        // Example: a valid authorisation URL with webview registration opens the in-app web page
        // for REMEMBER_PASSWORD. A valid URL without webview registration opens the URL itself. An
        // invalid URL shows the recover-password dialog carrying the device registration URL.
        if (isValidUrl(authorizationUrl)) {
            if (GvpSession.isWebviewRegistration()) {
                stateLiveData.value = NavigateWebState(LoginOperation.REMEMBER_PASSWORD)
            } else {
                stateLiveData.value = NavigateUrlState(authorizationUrl)
            }
        } else {
            stateLiveData.value = RecoverPasswordDialogState(
                R.string.login_recover_pass_dialog_title,
                R.string.login_recover_pass_dialog_message,
                url
            )
        }
    }

    private fun showRememberUrlState() {
        val url = GvpSession.getExternalAuthPasswordRecoveryUrl()
        // An invalid URL is still handed to the error dialog, together with a fixed text naming
        // the failure.
        if (isValidUrl(url)) {
            stateLiveData.value = NavigateUrlState(url)
        } else {
            stateLiveData.value = ErrorDialogState(
                R.string.login_error_dialog_title,
                R.string.login_recover_pass_dialog_error_message,
                url,
                "Login: Remember URL is not valid"
            )
        }
    }

    fun showIdle() {
        stateLiveData.value = IdleState
    }

    private fun setRememberEnabled(enable: Boolean) {
        // true maps to EnabledState and false to DisabledState, and both count as busy.
        stateLiveData.value = if (enable) EnabledState else DisabledState
    }

    private fun showInitial() {
        stateLiveData.value = InitialisingState
    }

    private fun showValidating() {
        stateLiveData.value = ValidatingState
    }

    private fun loginWith(username: String, password: String) {
        // LoadingState is published before the credentials are handed over, so the result from the
        // configuration observer replaces it.
        stateLiveData.value = LoadingState
        loginInteractor.saveCredentials(username, password)
    }

    private fun showErrorDialog(code: Int, text: String) {
        // autoFlag is left at its default of false, the same as the register error path.
        stateLiveData.value = RegisterDialogState(code, text)
    }

    fun recoverPassword(username: String) {
        stateLiveData.value = LoadingState
        accountInteractor.apply {
            // The recovery outcome arrives through toggleState: a success dialog or an error dialog.
            recoverObserver?.also { toggleState.observeForeverSafely(it) }
            setToggle(username, disableContactUs)
        }
    }

    fun checkRemembered() {
        // External auth goes straight to the recovery URL. Otherwise the choice depends on
        // instance settings.
        if (GvpSession.isExternalAuthEnabled()) {
            showRememberUrlState()
        } else {
            checkContactUs()
        }
    }

    fun dismiss() {
        stateLiveData.value = DismissState
    }

    fun startLoginWeb() {
        stateLiveData.value = LoadingState
        webInteractor.apply {
            // The observer is attached first, then the interactor is invoked as a function to
            // start the web login.
            initialisationObserver?.also { items.observeForeverSafely(it) }
            this()
        }
    }

    fun requestRegister() {
        registerInteractor.apply {
            // Unlike startLoginWeb, the interactor is invoked here before its observer is
            // attached.
            this()
            registerObserver?.also { states.observeForeverSafely(it) }
        }
    }

    fun navigateToUrl() {
        rememberUrl?.also {
            stateLiveData.value = NavigateUrlState(it)
        }
    }

    fun showRememberUrl(url: String) {
        stateLiveData.value = RememberUrlState(url)
    }

    fun showErrorMessage(message: String) {
        stateLiveData.value = ErrorMessageState(message)
    }

    fun login(username: String, password: String) {
        // Checks run in order, so an empty username wins over an empty password. Only when both
        // are non-empty is the username stored and login started.
        if (username.isEmpty()) {
            stateLiveData.value = ResourceMessageState(R.string.login_empty_username_dialog_message)
        } else if (password.isEmpty()) {
            stateLiveData.value = EmptyPassState(R.string.login_empty_pass_dialog_message)
        } else {
            this.username = username
            loginWith(username, password)
        }
    }

    private fun dismissLoading() {
        LoadingIndicator.hide()
    }

    //endregion

    //region Interactor Events
    private fun handleConfigurationState(state: LoginConfigurationState) {
        val message = "[handleLoginConfigurationState]: $state"

        when (state) {
            is LoginConfigurationState.ErrorWithCode -> showErrorDialog(state.titleRes, state.message)
            is LoginConfigurationState.DialogState -> onLoginSuccess(state.titleRes, state.messageRes, state.text)
            is LoginConfigurationState.ErrorMessage -> showRememberUrl(state.message)
            is LoginConfigurationState.Progress -> setRememberEnabled(state.visible)
            is LoginConfigurationState.TextMessage -> showErrorMessage(state.text.orEmpty())
            // Idle maps to the validating state and LoggedIn maps to RegisterState.
            LoginConfigurationState.Idle -> showValidating()
            LoginConfigurationState.LoggedIn -> showRecoveredState()
        }
    }

    private fun handleRecoverState(state: RecoverPasswordState) {
        val message = "[handleRecoverPasswordState]: $state"

        when (state) {
            is RecoverPasswordState.RecoverSuccess -> showCodeDialog(state.titleRes, state.messageRes)
            is RecoverPasswordState.RecoverError -> showErrorDialog(state.titleRes, state.message)
        }
    }

    private fun handleRegisterState(state: InAppRegisterState) {
        val message = "[handleInAppRegisterState]: $state"

        when (state) {
            is InAppRegisterState.ErrorState2 -> showRegisterDialog(state.titleRes, state.message, false)
            is InAppRegisterState.AutologinUrlState -> navigateWeb(state.mode, state.url)
        }
    }

    private fun handleInitialisationState(state: SessionInitState) {
        val message = "[handleInitialisationState]: $state"
        when (state) {
            is SessionInitState.ErrorState2 ->
                showRegisterDialog(state.titleRes, state.message, true)
            is SessionInitState.IdleState -> showInitial()
            is SessionInitState.UserLoadedState -> setRememberEnabled(state.isAnonymous)
            is SessionInitState.ConnectedState -> showValidating()
            is SessionInitState.LoggedInState -> showRecoveredState()
        }
    }

    /**
     * An empty name shows the same message as login. Otherwise password recovery starts for that
     * name.
     */
    fun validateUsername(username: String) {
        if (username.isEmpty()) {
            stateLiveData.value = ResourceMessageState(R.string.login_empty_username_dialog_message)
        } else {
            recoverPassword(username)
        }
    }

    fun startInAppLogin() {
        startLoginWeb()
    }

    fun onRegisterClicked() {
        SwrveIntegration.getTag(SwrveEvent(ScreenName.LOGIN_REGISTER_LINK))

        if (GvpSession.isAutologinRegistration()) {
            requestRegister()
        } else {
            // Without autologin registration, the registration URL decides the next state. A null
            // URL becomes an empty string when navigated to.
            val displayNameUrl = GvpSession.getRegistrationUrl()
            if (isValidUrl(displayNameUrl)) {
                if (GvpSession.isAutologinRegistration()) {
                    stateLiveData.value = NavigateWebState(LoginOperation.REGISTER)
                } else {
                    stateLiveData.value = NavigateUrlState(displayNameUrl ?: "")
                }
            } else {
                val languageCode = GvpSession.getRegistrationPhone()

                // With no registration phone, the dialog shows the generic registration error.
                // Otherwise it uses the phone message and passes the phone value as fallbackUrl.
                if (languageCode.isNullOrEmpty()) {
                    stateLiveData.value = ErrorDialogState(
                        R.string.login_error_dialog_title,
                        R.string.login_registration_error_message,
                        displayNameUrl,
                        "Registration URL is not valid"
                    )
                } else {
                    stateLiveData.value = ErrorDialogState(
                        R.string.login_error_dialog_title,
                        R.string.login_registration_phone_message,
                        displayNameUrl,
                        "Registration URL is not valid",
                        languageCode
                    )
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Each observer is removed from the LiveData it was added to and then nulled. Reading an
        // interactor getter here creates the interactor if it was never used.
        configurationObserver?.also { loginInteractor.sessionState.removeObserver(it) }
        configurationObserver = null
        recoverObserver?.also { accountInteractor.toggleState.removeObserver(it) }
        recoverObserver = null
        initialisationObserver?.also { webInteractor.items.removeObserver(it) }
        initialisationObserver = null
        registerObserver?.also { registerInteractor.states.removeObserver(it) }
        registerObserver = null
        // Null tells any remaining observer of state that there is nothing left to show.
        stateLiveData.value = null
    }
    //endregion

    companion object {
        private val TAG: String = LoginViewModel::class.java.simpleName
    }
}
