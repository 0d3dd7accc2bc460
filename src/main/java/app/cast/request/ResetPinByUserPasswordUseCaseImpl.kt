package app.cast.request

import android.util.Log
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import app.pin.reset.model.ResetPinResult
import app.channels.lookup.ChannelLookup
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.authentication.LoginUserPasswordRequest
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Implementation of [LoginRequester] that performs user authentication
 * against the GVP backend when required.
 *
 * Handles validation logic via [ChannelLookup] and executes the corresponding
 * request through [GvpSessionManager].
 */
class ResetPinByUserPasswordUseCaseImpl : LoginRequester, KoinComponent {

    private val tag: String = ResetPinByUserPasswordUseCaseImpl::class.java.simpleName

    /**
     * Resolved from Koin lazily, on first use in login.
     */
    private val validator: ChannelLookup by inject()

    /**
     * Handles the login process for the given [username] and [password].
     */
    override suspend fun login(username: String, password: String): ResetPinResult {
        // Username is checked before password, so only the first failing field's error is returned
        // and no request is sent.
        return if (validator.isValid(username)) {
            validator.lookupByKey(username)
        } else if (validator.contains(password)) {
            validator.lookup(password)
        } else {
            sendLoginRequest(username, password)
        }
    }

    /**
     * Executes a [LoginUserPasswordRequest] via [GvpSessionManager].
     */
    private suspend fun sendLoginRequest(username: String, password: String): ResetPinResult = suspendCoroutine { cont ->
        Log.d(tag, "[executeLoginUserPassword] $username")
        // Uses the configuration GvpSessionManager already holds; unlike the PIN change use cases, no
        // trusted-device sign-in happens here.
        GvpSessionManager.executeRequest(LoginUserPasswordRequest(GvpSessionManager.getConfig(), username, password), object : GVPRequestListener<AccessToken>() {
            override fun onGvpRequestSuccess(accessToken: AccessToken) {
                Log.d(tag, "[executeLoginUserPassword.onSessionRequestSuccess]")
                cont.resume(ResetPinResult.LoginSuccess(accessToken))
            }

            override fun onGvpRequestFailure(gvpError: GvpError) {
                Log.d(tag, "[executeLoginUserPassword.onSessionRequestFailure] $gvpError")
                // GVP errors are mapped by the validator, so it decides which ResetPinResult the
                // caller sees.
                cont.resume(validator.fromError(gvpError))
            }

        }, -1)
    }
}
