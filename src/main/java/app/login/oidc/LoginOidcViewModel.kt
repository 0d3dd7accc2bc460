package app.login.oidc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.tracking.ScreenName
import analytics.tracking.SwrveEvent
import app.activation.usecase.ConfirmationCallback
import app.activation.usecase.ToggleCallback
import app.config.env.AppPreferences
import app.core.livedata.toMediatorLiveData
import app.data.async.state.ErrorState2
import app.data.async.state.KeyValueState
import app.data.async.state.LoadingState
import app.data.async.state.ActionHandler
import app.swrve.SwrveIntegration
import app.ui.base.BaseViewModel
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.gvpclient.model.User
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * ViewModel for handling the OIDC login screen.
 * This ViewModel is responsible for managing the state and logic related to the OIDC login process.
 */
class LoginOidcViewModel : BaseViewModel(), KoinComponent {

    private val stateData = MutableLiveData<LoginOidcState>()
    /**
     * Callers get read-only state; only this class posts values.
     */
    val state: LiveData<LoginOidcState> = stateData.toMediatorLiveData()

    private val repository: ToggleCallback by inject()

    private val loginUseCase: ActionHandler by inject()

    private val credentialStore: ConfirmationCallback by inject()

    /**
     * Initializes the ViewModel by sending a Swrve event.
     */
    init {
        // Sent once per ViewModel instance, when it is created.
        SwrveIntegration.getTag(SwrveEvent(ScreenName.LOGIN_SCREEN_START))
    }

    /**
     * Initiates the login process by invoking the login use case and updating the state based on the result.
     */
    fun login() {
        launch {
            when (val result = loginUseCase()) {
                is KeyValueState -> {
                    stateData.postValue(Credentials(result.key, result.value))
                }

                // Any ErrorState2 is reported as an unknown autologin failure, with no further
                // detail.
                is ErrorState2 -> {
                    showAutologinError(AutologinStatus.ERROR_UNKNOWN)
                }

                // A result still in LoadingState when the use case returns is reported as Timeout.
                is LoadingState -> {
                    stateData.postValue(Timeout.INSTANCE)
                }
            }
        }
    }

    /**
     * Logs out the current user by invoking the credential store use case and resetting external user preferences.
     */
    fun logout() {
        launch {
            credentialStore()
        }
        // This runs right after the coroutine is started, not after credentialStore finishes.
        AppPreferences.resetExternalUserFlag()
    }

    /**
     * Checks if autologin is enabled by invoking the repository use case and updating the state accordingly.
     */
    fun checkAutologin() {
        launch {
            val autoLogin = repository()
            // Enabled autologin dismisses the screen; otherwise the flow is Cancelled.
            if (autoLogin) stateData.postValue(Dismissed.INSTANCE) else stateData.postValue(Cancelled.INSTANCE)
        }
    }

    /**
     * Initiates the login process and logs out the current user.
     */
    fun showWelcome(user: User) {
        // Both calls only start coroutines and return at once, so Redirected is posted without
        // waiting for the login result or the credential reset.
        login()
        logout()
        stateData.postValue(Redirected(user.firstName))
    }

    /**
     * Resets the state to logged out.
     */
    fun reset() {
        stateData.postValue(LoggedOut.INSTANCE)
    }

    /**
     * Shows an autologin error with the given status.
     *
     * @param status The status of the autologin error.
     */
    fun showAutologinError(status: AutologinStatus) {
        stateData.postValue(StatusFailed(status))
    }

    /**
     * Displays a message related to the OIDC login process.
     *
     * @param message The message to display.
     */
    fun showMessage(message: String) {
        // The message travels in Redirected, the same state showWelcome uses for the user's first
        // name.
        stateData.postValue(Redirected(message))
    }

    companion object {
        private val TAG = LoginOidcViewModel::class.java.simpleName
    }
}
