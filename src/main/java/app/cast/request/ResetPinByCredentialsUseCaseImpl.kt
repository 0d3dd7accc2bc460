package app.cast.request

import android.content.Context
import android.util.Log
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.pin.reset.model.ResetPinResult
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.user.ChangePinWithCredentialsRequest
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Handles PIN reset using user credentials.
 * Performs local PIN match validation, establishes a GVP session,
 * and executes the credential-based PIN change request.
 */
class ResetPinByCredentialsUseCaseImpl : PinRequester, KoinComponent {

    /**
     * Class name, used as the log tag for every message here.
     */
    private val tag: String = ResetPinByCredentialsUseCaseImpl::class.java.simpleName

    /**
     * Executes the PIN reset workflow using user credentials.
     *
     * @param newPin New PIN to be set.
     * @param repeatNewPin Confirmation of the new PIN.
     * @param pinType Type of PIN.
     * @param accessToken Current authentication token used for authorization.
     * @return A [ResetPinResult] representing PIN mismatch, success, or failure.
     */
    override suspend fun requestPin(newPin: String, repeatNewPin: String, pinType: PinType, accessToken: AccessToken?): ResetPinResult {
        // Checked locally before any sign-in, so a mismatch never reaches the network.
        if (newPin != repeatNewPin) {
            return ResetPinResult.PinMismatch
        }
        // Only reached with matching PINs; signs in as a trusted device before changing the PIN.
        return fetchSessionAndChange(newPin, pinType, accessToken)
    }

    /**
     * Initiates a trusted GVP session and proceeds to send the PIN change request.
     *
     * @param newPin New PIN to apply.
     * @param pinType Type of PIN to modify.
     * @param accessToken Authentication token for authorization.
     * @return A [ResetPinResult] outcome.
     */
    private suspend fun fetchSessionAndChange(newPin: String, pinType: PinType, accessToken: AccessToken?): ResetPinResult = suspendCoroutine { continuation ->
        GvpSessionManager.signInTrustedDevice(get<Context>(), object : SessionListener {
            // The continuation is resumed inside sendChangeRequest once the change request
            // completes.
            override fun onSessionReady(gvpSession: GvpSession) {
                sendChangeRequest(gvpSession, newPin, pinType, accessToken, continuation)
            }

            override fun onSessionError(gvpError: GvpError) {
                Log.d(tag, "[getGVPSession.Error] $gvpError")
                // Session errors are replaced by a generic localized message; only request errors
                // pass their own message through.
                continuation.resume(ResetPinResult.CredentialsChangeFailure(get<Context>().getString(R.string.generic_error_message)))
            }
        })
    }

    /**
     * Sends the PIN change request using credential-based authorization.
     *
     * @param session Active GVP session.
     * @param newPin New PIN to apply.
     * @param pinType Type of PIN to modify.
     * @param accessToken Authentication token for authorization.
     * @param continuation Receives the [ResetPinResult] outcome.
     */
    private fun sendChangeRequest(session: GvpSession, newPin: String, pinType: PinType, accessToken: AccessToken?, continuation: Continuation<ResetPinResult>) {
        Log.d(tag, "[executeChangePinWithCredentialsRequest] ${pinType.name}")

        // A null token is sent as an empty string rather than stopping the request.
        GvpSessionManager.executeRequest(ChangePinWithCredentialsRequest(session, pinType, newPin, accessToken?.token
                .orEmpty()), object : GVPRequestListener<Boolean>() {
            override fun onGvpRequestSuccess(success: Boolean) {
                Log.d(tag, "[executeChangePinWithCredentialsRequest.Success] $success")
                // suspendCoroutine allows one resume; resuming this continuation a second time
                // throws IllegalStateException, so each path must resume exactly once.
                continuation.resume(ResetPinResult.CredentialsChangeSuccess)
            }

            override fun onGvpRequestFailure(gvpError: GvpError) {
                Log.d(tag, "[executeChangePinWithCredentialsRequest.Error] $gvpError")
                // The message may be null; CredentialsChangeFailure accepts that.
                continuation.resume(ResetPinResult.CredentialsChangeFailure(gvpError.message))
            }
        }, -1)
    }
}
