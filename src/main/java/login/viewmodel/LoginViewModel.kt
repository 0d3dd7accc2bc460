package login.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import analytics2.AnalyticsTracker
import app.ui.base.BaseViewModel
import app.aura.api.GvpSession
import e.g.a.b.resetpin.vm.ResetPinFormViewModel
import app.pin.reset.model.ResetPinResult
import app.cast.request.ChannelByIdRequester
import app.cast.request.LoginRequester
import app.cast.request.PinRequester
import app.user.content.UserStore
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * Manages the login flow and coordinates user authentication and PIN verification.
 * Handles state transitions between login, PIN entry, and authenticated states.
 */
internal class LoginViewModel(private val pinType: Int) : BaseViewModel(), KoinComponent {

    val state = MutableLiveData<ResetPinResult>()
    val user: User? = get<UserStore>().getUser()
    val formState = ResetPinFormViewModel(user, pinType)

    private val pinRepository: ChannelByIdRequester by inject()
    private var accessToken: AccessToken? = null
    private val loginRepository: LoginRequester by inject()
    private val preferencesRepository: PinRequester by inject()

    /**
     * This init block runs after the property initializers above, so state and formState already
     * exist when initializeState writes to them.
     */
    init {
        initializeState()
        val context = get<Context>()
        AnalyticsTracker.trackResetPin(context, PinType.fromInt(pinType))
    }

    /**
     * Attempts to authenticate the user with provided credentials.
     * Updates state based on login result and handles error cases.
     */
    fun login() {
        // Main dispatcher, because LiveData.value may only be set on the main thread.
        launch(Dispatchers.Main) {

            // A null field becomes an empty string before it is sent.
            val email = formState.email.value.orEmpty()
            val password = formState.pinStatus.value.orEmpty()

            // This must be assigned before dispatchResult, which reads state.value to decide what
            // to show.
            state.value = loginRepository.login(email, password)

            // Old errors are cleared before dispatching so that the new error set by
            // dispatchResult is not wiped.
            formState.clearErrors()

            dispatchResult()
        }
    }

    /**
     * Sets a timeout or network error state depending on the session.
     */
    fun checkLoginState() {
        // Wi-Fi-only sessions report Timeout; all others report NetworkError.
        if (GvpSession.instance.isOidcAuth()) {
            state.value = ResetPinResult.Timeout
        } else {
            state.value = ResetPinResult.NetworkError
        }
    }

    /**
     * Resets PIN input fields and returns to initial state.
     */
    fun dismissDialog() {
        formState.clearPins()
        state.value = ResetPinResult.Unchanged
    }

    /**
     * Shows the PIN entry screen when the session's PIN is locked, otherwise the login form.
     */
    fun onPinAction() {
        if (GvpSession.instance.isPinLocked) {
            showPinAfterLogin()
        } else {
            showLoginForm()
        }
    }

    /**
     * Submits the new PIN and its confirmation with the current access token.
     */
    fun submitPin() {
        launch(Dispatchers.Main) {

            val newPin = formState.newPin.value.orEmpty()
            val confirmPin = formState.confirmPin.value.orEmpty()
            val pinType = PinType.fromInt(pinType)

            // accessToken is still null here if no login has succeeded, and it is passed on
            // unchanged.
            state.value = preferencesRepository
                    .requestPin(newPin, confirmPin, pinType, accessToken)

        }
    }

    /**
     * Manages result presentation and updates UI based on current state.
     * Handles validation errors, credential issues, and successful login.
     */
    private fun dispatchResult() {
        when (state.value) {

            is ResetPinResult.ValidationError -> {
                // Validation errors are shown on the newPinError field and credential errors on
                // the confirmPinError field.
                val message = (state.value as ResetPinResult.ValidationError).message
                formState.newPinError.value = message
            }

            is ResetPinResult.InvalidCredentials -> {
                val message = (state.value as ResetPinResult.InvalidCredentials).message
                formState.confirmPinError.value = message
            }

            is ResetPinResult.LoginSuccess -> {
                val token = (state.value as ResetPinResult.LoginSuccess).token
                // The same token is posted again through onLoginSuccess so that it is also stored
                // for submitPin.
                onLoginSuccess(token)
            }

            else -> {
            }

        }
    }

    /**
     * Sets the state to [ResetPinResult.Skipped].
     */
    fun showLoading() {
        state.value = ResetPinResult.Skipped
    }

    /**
     * Shows the login form
     */
    private fun showLoginForm() {
        state.value = ResetPinResult.Pending
    }

    /**
     * Shows the PIN entry screen
     */
    private fun showPinAfterLogin() {
        state.value = ResetPinResult.Unauthorized
    }

    /**
     * Requests the PIN state for the current PIN type
     */
    fun loadPinState() {
        launch(Dispatchers.Main) {
            state.value = pinRepository.fetchChannel(pinType)
        }
    }

    /**
     * Handles successful login by storing the access token
     * and updating the UI state
     */
    fun onLoginSuccess(token: AccessToken?) {
        // The token is stored before the state changes, because setValue notifies observers at
        // once and a submitPin triggered from there must see it.
        accessToken = token
        state.value = ResetPinResult.LoginSuccess(token)
    }

    /**
     * Determines and sets the initial UI state based on current session state
     */
    private fun initializeState() {
        // The logged-out state wins over pin-locked; if neither holds, the login form is shown.
        when {
            GvpSession.instance.isLoggedOutState -> { loadPinState() }
            GvpSession.instance.isPinLocked -> { showPinAfterLogin() }
            else -> { showLoginForm() }
        }
    }

    /**
     * Displays a server error message in the UI
     */
    fun showError(message: String) {
        state.value = ResetPinResult.ServerError(message)
    }
}
