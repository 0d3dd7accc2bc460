/*
 * Fetches the EPG version from the server as an Either, turning the callback-based request API
 * into a suspending call. getCount moves to the IO dispatcher from Koin and fails early with
 * DATA_ERROR when the session is not ready. Otherwise it obtains a session result before sending
 * GetEPGVersionRequest. The private listener resumes the waiting coroutine with the version or an
 * error.
 */
package app.epg.counter

import app.aura.profile.GvpSessionManager
import app.di.modules2.CoroutineModule
import app.epg.event.ResultCode
import app.gvp.error.GvpError
import app.session.SessionProvider2
import arrow.core.Either
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.epg.GetEPGVersionRequest
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

class EpgVersionFetcher : SessionProvider2(), EpgCounter, KoinComponent {
    private val tag: String = javaClass.simpleName

    override suspend fun getCount(): Either<GvpError, Long> {
        debug(tag,"[getEPGVersion]")
        return withContext(get<CoroutineContext>(qualifier = CoroutineModule.ioDispatcherQualifier)) {
            // This check runs before fetchSessionResult, so no request is made without a ready
            // session.
            if (!GvpSessionManager.isSessionReady()) {
                debug(tag,"[getEPGVersion] Client not available")
                Either.left(GvpError(ResultCode.DATA_ERROR.name))
            }
            else {
                debug(tag,"[getEPGVersion] client is running")
                fetchEpgVersion()
            }
        }
    }

    /**
     * A Left from fetchSessionResult is returned unchanged; a Right supplies the value passed into
     * GetEPGVersionRequest.
     */
    private suspend fun fetchEpgVersion(): Either<GvpError, Long> = when (val result = fetchSessionResult()) {
        is Either.Right -> suspendCancellableCoroutine { continuation ->
            GvpSessionManager.executeRequest(
                GetEPGVersionRequest(result.b), EpgVersionListener(continuation), -1
            )
        }
        is Either.Left -> Either.left(result.a)
    }

    override fun reset() {
        debug(tag,"[stopEPGSync]")
        GvpSessionManager.cancelAllRequests()
    }

    private class EpgVersionListener(private val continuation: CancellableContinuation<Either<GvpError, Long>>) : GVPRequestListener<Long>() {

        /**
         * A null version is reported as a DATA_ERROR Left rather than resumed as a Right.
         */
        override fun onGvpRequestSuccess(epgVersion: Long?) {
            continuation.resume(epgVersion?.let { Either.right(it) } ?: Either.left(GvpError(ResultCode.DATA_ERROR.name)))
        }
        override fun onGvpRequestFailure(gvpError: GvpError?) {
            // A null error still produces a Left, defaulting to DATA_ERROR.
            continuation.resume(Either.left(gvpError ?: GvpError(ResultCode.DATA_ERROR.name)))
        }
    }
}
