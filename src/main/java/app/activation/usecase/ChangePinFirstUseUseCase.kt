/*
 * Wraps the callback-based first-use parental-control PIN change request in a suspend function.
 * invoke() suspends and hands the request, with a listener holding the continuation, to
 * GvpSessionManager. The listener then resumes the coroutine with true on success or false on
 * failure, so callers get a Boolean instead of a callback.
 */
package app.activation.usecase

import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.user.ChangePinFirstUseRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ChangePinFirstUseUseCase : ConfirmationCallback {
    companion object {
        private val TAG: String? = ConfirmationCallback::class.simpleName

        fun getTag(): String? {
            return TAG
        }
    }

    /**
     * suspendCoroutine allows only one resume per continuation, and each listener callback calls
     * resume exactly once.
     */
    override suspend fun invoke(): Boolean = suspendCoroutine { continuation ->
        GvpSessionManager.executeRequest(
            ChangePinFirstUseRequest(GvpSessionManager.session, PinType.PARENTALCONTROL, false),
            ChangePinFirstUseListener(continuation)
        )
    }

    private class ChangePinFirstUseListener(
        private val continuation: Continuation<Boolean>,
    ) : GVPRequestListener<Boolean?>() {

        override fun onGvpRequestSuccess(result: Boolean?) {
            // The payload is not used for the return value: any success, even a null or false
            // result, yields true.
            continuation.resume(true)

            val message = "[ChangePinFirstUseRequestSuccess] $result"

            ChangePinFirstUseUseCase.getTag()
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            continuation.resume(false)

            ChangePinFirstUseUseCase.getTag()
        }
    }
}
