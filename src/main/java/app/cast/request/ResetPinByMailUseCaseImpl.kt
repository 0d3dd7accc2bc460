package app.cast.request

import android.content.Context
import android.util.Log
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.pin.reset.model.ResetPinResult
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.registration.ChangePinLinkRequest
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Implementation of [ChannelByIdRequester] responsible for resetting
 * a user's PIN by mail through the GVP backend.
 * Uses [GvpSessionManager] for performing requests and returns
 * a [ResetPinResult] indicating whether the operation succeeded or failed.
 */
class ResetPinByMailUseCaseImpl : ChannelByIdRequester, KoinComponent {

    /**
     * Class name, used as the log tag.
     */
    private val tag: String = ResetPinByMailUseCaseImpl::class.java.simpleName

    /** The sign-in's listener, held here while it waits: the session manager keeps listeners only weakly. */
    private var sessionListener: SessionListener? = null

    /**
     * Starts the PIN reset process using the given [pinType].
     */
    override suspend fun fetchChannel(pinType: Int): ResetPinResult = suspendCoroutine { continuation ->
        sessionListener = object : SessionListener {
            // The continuation is left to sendChangeRequest, which resumes it once the link
            // request completes.
            override fun onSessionReady(gvpSession: GvpSession) {
                sendChangeRequest(gvpSession, pinType, continuation)
            }

            override fun onSessionError(gvpError: GvpError) {
                Log.d(tag, "[getGVPSession.Error] $gvpError")
                // Session failure and request failure both become MailChangeFailure, so callers
                // cannot tell them apart.
                continuation.resume(ResetPinResult.MailChangeFailure)
            }
        }
        GvpSessionManager.signInTrustedDevice(get<Context>(), sessionListener)
    }

    /**
     * Executes the [ChangePinLinkRequest] through [GvpSessionManager] to request
     * a PIN reset by mail. The result is passed to [continuation] as a [ResetPinResult].
     */
    private fun sendChangeRequest(session: GvpSession, pinType: Int, continuation: Continuation<ResetPinResult>) {
        // The Int is converted only after the session is ready, so no conversion happens when
        // sign-in fails.
        val type: PinType = PinType.fromInt(pinType)
        GvpSessionManager.executeRequest(ChangePinLinkRequest(session, type), object : GVPRequestListener<Boolean>() {
            override fun onGvpRequestSuccess(isSuccess: Boolean) {
                Log.d(tag, "[changePinByMailSuccess] $isSuccess")
                // Each listener path resumes the continuation once; a second resume would throw
                // IllegalStateException.
                continuation.resume(ResetPinResult.MailChangeSuccess)
            }

            override fun onGvpRequestFailure(gvpError: GvpError) {
                Log.d(tag, "[changePinByMailError] $gvpError")
                continuation.resume(ResetPinResult.MailChangeFailure)
            }
        }, -1)
    }
}
