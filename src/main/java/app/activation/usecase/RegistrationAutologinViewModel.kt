/*
 * Gets a registration autologin URL through two chained requests and publishes the outcome as
 * LoginState. invoke() starts an anonymous login. On success, tokenListener builds a fresh
 * GvpSession carrying the returned token and requests the autologin URL. The second listener then
 * posts either an AutologinUrlState or an ErrorState2. Every failure path ends in ErrorState2 with
 * the same title resource, and all updates use postValue, so listener callbacks may arrive on any
 * thread.
 */
package app.activation.usecase

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.aura.profile.GvpConfiguration
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import app.core.livedata.toMediatorLiveData
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.authentication.GetRegistrationAutologinURL
import com.melvero.mca.gvpclient.request.uniapi.authentication.LoginAnonymousRequest
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get

class RegistrationAutologinViewModel : StateAction, KoinComponent {
    private val mutableState = MutableLiveData<LoginState>()
    /**
     * Observers get this mediator view of mutableState, never the mutable source itself.
     */
    private val state: LiveData<LoginState> = mutableState.toMediatorLiveData()

    /**
     * This is resolved once at construction through Koin, so a Context must be registered before
     * the view model is created. It serves as the fallback text for every error.
     */
    private val errorMessage: String =
        get<Context>().getString(R.string.generic_error_message)

    override fun getStates(): LiveData<LoginState> {
        return state
    }

    override fun invoke() {
        val configuration = GvpSessionManager.gvpConfig

        GvpSessionManager.executeRequest(LoginAnonymousRequest(configuration), tokenListener)
    }

    /**
     * Both listeners are property initializers, so they exist from construction, before invoke()
     * can run.
     */
    private val tokenListener: GVPRequestListener<AccessToken> = (object : GVPRequestListener<AccessToken>() {
        override fun onGvpRequestSuccess(token: AccessToken?) {
            val configuration = GvpSessionManager.gvpConfig
            requestAutologinUrl(token, configuration)
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            postLoginError(error)
        }
    })

    private val autologinListener: GVPRequestListener<String?> = (object : GVPRequestListener<String?>() {
        override fun onGvpRequestSuccess(url: String?) {
            // A successful response with a null URL is still treated as an error and shows the
            // generic message.
            if (url != null) {
                postAutologinUrl(url)
            } else {
                postErrorMessage(errorMessage)
            }
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            postLoginError(error)
        }
    })

    private fun postLoginError(error: GvpError?) {
        // A null error yields the generic message; otherwise the error supplies its message, with
        // the generic text passed as its default.
        val errorMessageLocalized = error?.messageOrDefault(errorMessage) ?: errorMessage
        postErrorMessage(errorMessageLocalized)
    }

    private fun postErrorMessage(message: String) {
        mutableState.postValue(LoginState.ErrorState2(R.string.login_error_dialog_title, message))
    }

    private fun postAutologinUrl(url: String) {
        mutableState.postValue(LoginState.AutologinUrlState(LoginInAppWebActivity.LoginOperation.REGISTER_AUTOLOGIN, url))
    }

    private fun requestAutologinUrl(token: AccessToken?, configuration: GvpConfiguration) {
        val context: Context = get()
        // A new session is built here, so the anonymous token is set on this request's session
        // object rather than on GvpSessionManager.session.
        val session = GvpSession(context, configuration)
        session.accessToken = token

        GvpSessionManager.executeRequest(GetRegistrationAutologinURL(session), autologinListener)
    }
}
