/*
 * Drives the activation screen by turning a permission check and two use-case results into
 * ActivationState values on one LiveData. Construction checks permissions first: if any are
 * missing the screen gets PermissionsRequired, otherwise activation starts at once.
 * startActivation observes the item source and invokes it, and each SessionInitState maps to one
 * screen state. IdleState instead starts a second request for the landing state through
 * getPhoneState. Both observers are held as fields so removeObservers can detach them on onCleared
 * or stopObserving.
 */
package app.activation.state

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import e.g.a.b.d0.analytics.AnalyticsInitializer
import app.activation.usecase.ItemAction
import app.activation.usecase.LandingState
import app.activation.usecase.MessageAction
import app.activation.usecase.SessionInitState
import app.aura.api.GvpSession
import app.core.livedata.observeForeverSafely
import app.core.livedata.toMediatorLiveData
import app.core.settings.PermissionRequester
import org.koin.core.KoinComponent
import org.koin.core.inject

class ActivationViewModel(logout: Boolean) : ViewModel(), KoinComponent {

    private val TAG = javaClass.simpleName

    private val useCase: ItemAction by inject()
    private val repository: MessageAction by inject()
    private val permissionChecker: PermissionRequester by inject()

    private val _state = MutableLiveData<ActivationState>()
    /**
     * Read-only view for the UI; every write goes through _state.
     */
    val state: LiveData<ActivationState> = _state.toMediatorLiveData()

    /**
     * A field rather than a fresh lambda, so removeObservers can detach this exact instance; null
     * emissions are ignored.
     */
    private val storageObserver = Observer<SessionInitState> { status ->
        status?.let { handleStatus(it) }
    }

    private val phoneStateObserver = Observer<LandingState> { status ->
        status?.let { handlePhoneStatus(it) }
    }

    init {
        // Analytics are set up only when the model is created for a logout flow.
        if(logout){
            AnalyticsInitializer.initialize()
        }
        val missing = missingPermissions()
        if (missing.isNotEmpty()) {
            _state.value = ActivationState.PermissionsRequired(missing)
        } else {
            proceedToActivation()
        }
    }

    fun startActivation() {
        _state.value = ActivationState.Loading
        // Loading shows first; the outcome arrives later through storageObserver and handleStatus.
        useCase.getItems().observeForeverSafely(storageObserver)
        useCase.invoke()
    }

    private fun missingPermissions(): List<String> {
        val missing = mutableListOf<String>()
        if (!permissionChecker.isExactAlarmPermissionGranted()) {
            missing += android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        // Only on API 28 and below is the second check even called, so an API 29 device gets at
        // most one entry.
        if (Build.VERSION.SDK_INT <= 28 && !permissionChecker.isNotificationPermissionGranted()) {
            missing += android.Manifest.permission.READ_PHONE_STATE
        }
        return missing
    }

    public override fun onCleared() {
        super.onCleared()
        removeObservers()
    }

    /**
     * The flag is true only for LandingState.Done, so a Done status without OIDC yields
     * Unavailable(true); postValue delivers it on the main thread later.
     */
    private fun handlePhoneStatus(status: LandingState) {
        if(GvpSession.instance.isOidcAuth()){
            _state.postValue(ActivationState.PhoneStateUnavailable(status == LandingState.Done))
        } else {
            _state.postValue(ActivationState.Unavailable(status == LandingState.Done))
        }
    }

    private fun getPhoneState() {
        // With the external landing page disabled, no request is made and the flag is always
        // false.
        if (GvpSession.instance.isExternalLandingPageEnabled()) {
            _state.value = ActivationState.Loading
            repository.getMessages().observeForeverSafely(phoneStateObserver)
            repository.invoke()
        } else {
            if(GvpSession.instance.isOidcAuth()) {
                _state.postValue(ActivationState.PhoneStateUnavailable(false))
            } else {
                _state.postValue(ActivationState.Unavailable(false))
            }
        }
    }

    /**
     * Re-runs only the landing-state step, not the whole activation.
     */
    fun retry() {
        getPhoneState()
    }

    fun stopObserving() {
        removeObservers()
    }

    fun showAccessDenied() {
        _state.value = ActivationState.AccessDenied
    }

    fun proceedToActivation() {
        startActivation()
    }

    private fun removeObservers() {
        useCase.getItems().removeObserver(storageObserver)
        repository.getMessages().removeObserver(phoneStateObserver)
    }

    private fun showSuccess(isAnonymousUser: Boolean) {
        // Anonymous users get Success; everyone else gets Hidden.
        _state.value = if (isAnonymousUser) {
            ActivationState.Success
        } else {
            ActivationState.Hidden
        }
    }

    private fun showTimeout() {
        _state.value = ActivationState.Cancelled
    }

    private fun showUnavailable() {
        _state.value = ActivationState.Timeout
    }

    private fun showError(titleId: Int, errorId: String) {
        _state.value = ActivationState.Error(titleId, errorId)
    }

    private fun handleStatus(status: SessionInitState) {
        // ConnectedState ends in Timeout and LoggedInState in Cancelled, through showUnavailable
        // and showTimeout. IdleState starts the landing-state request instead of setting a final
        // state.
        when (status) {
            is SessionInitState.ErrorState2 -> showError(status.titleRes, status.message)
            is SessionInitState.IdleState -> getPhoneState()
            is SessionInitState.UserLoadedState -> showSuccess(status.isAnonymous)
            is SessionInitState.ConnectedState -> showUnavailable()
            is SessionInitState.LoggedInState -> showTimeout()
        }
    }
}
