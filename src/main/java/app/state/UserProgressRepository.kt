/*
 * Turns callback-based GVP client requests into suspend functions that run on Dispatchers.IO. Each
 * method gets a session from the SessionProvider2 base, returns early when there is no session or
 * the session is anonymous, and otherwise wraps a GvpSessionManager call in a continuation that
 * the request listener resumes. Most failures become fallback values (Pending, null, Failed)
 * rather than exceptions, so callers read outcomes from the return type. checkPin is the one
 * exception: it skips the early returns and throws on request failure.
 */
package app.state

import android.util.Log
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import app.session.SessionProvider2
import com.melvero.mca.gvpclient.model.CurrentEpisode
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.repositories.GVPClientRequestException
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.user.CheckPinRequest
import com.melvero.mca.gvpclient.request.uniapi.user.GetCurrentEpisodesForUsersRequest
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserRequest
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserTimestampRequest
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserTimestampsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class UserProgressRepository : SessionProvider2(), PinRepository {

    /**
     * A missing session, a null server value and a request failure all give Pending, so callers
     * cannot tell them apart. Only an anonymous session gives Empty, and only a non-null Long
     * gives Success.
     */
    override suspend fun getTimestamp(): DataState<Long> = withContext(Dispatchers.IO) {
        val session = fetchSessionOrNull()
            ?: return@withContext DataState.Pending()

        if (session.isAnonymousSession) return@withContext DataState.Empty()

        // When the calling coroutine is cancelled, the wait ends at once. Any later resume from
        // the listener is then dropped by the continuation, but the request itself is not told to
        // stop.
        suspendCancellableCoroutine { cont ->
            val request = GetUserTimestampRequest(session)
            GvpSessionManager.executeRequest(
                request,
                object : GVPRequestListener<Long>() {
                    override fun onGvpRequestSuccess(result: Long?) {
                        if (result != null) {
                            cont.resume(DataState.Success(result))
                        } else {
                            cont.resume(DataState.Pending())
                        }
                    }

                    override fun onGvpRequestFailure(error: GvpError) {
                        cont.resume(DataState.Pending())
                    }
                },
                60000
            )
        }
    }

    /**
     * Null means there was no session or the request failed. An empty list means the session is
     * anonymous or the server returned null episodes. Callers must check for null before they
     * treat the result as "no episodes".
     */
    override suspend fun loadCurrentEpisodes(): List<CurrentEpisode>? = withContext(Dispatchers.IO) {
        val session = fetchSessionOrNull()
            ?: return@withContext null

        if (session.isAnonymousSession) return@withContext emptyList()

        // This is a plain suspendCoroutine, so it does not react to cancellation. The caller waits
        // until the listener calls one of its two callbacks, and each callback resumes exactly
        // once.
        suspendCoroutine { cont ->
            val request = GetCurrentEpisodesForUsersRequest(session)

            GvpSessionManager.executeRequest(
                request,
                object : GVPRequestListener<List<CurrentEpisode>?>() {
                    override fun onGvpRequestSuccess(episodes: List<CurrentEpisode>?) {
                        cont.resume(episodes ?: emptyList())
                    }

                    override fun onGvpRequestFailure(error: GvpError) {
                        cont.resume(null)
                    }
                },
                -1L,
            )
        }
    }

    /**
     * Same mapping as getTimestamp but for the UserTimestamps model: Pending for a missing
     * session, a null result or a failure, Empty for anonymous, Success otherwise.
     */
    override suspend fun getUserTimestamps(): DataState<UserTimestamps> = withContext(Dispatchers.IO) {
        val session = fetchSessionOrNull()
            ?: return@withContext DataState.Pending()

        if (session.isAnonymousSession) return@withContext DataState.Empty()

        suspendCancellableCoroutine { cont ->
            val request = GetUserTimestampsRequest(session)
            GvpSessionManager.executeRequest(
                request,
                object : GVPRequestListener<UserTimestamps?>() {
                    override fun onGvpRequestSuccess(result: UserTimestamps?) {
                        if (result != null) {
                            cont.resume(DataState.Success(result))
                        } else {
                            cont.resume(DataState.Pending())
                        }
                    }

                    override fun onGvpRequestFailure(error: GvpError) {
                        cont.resume(DataState.Pending())
                    }
                },
                60000
            )
        }
    }

    override suspend fun checkPin(pin: String): Boolean = withContext(Dispatchers.IO) {
        // Uses fetchSession, not fetchSessionOrNull, so unlike the other calls there is no null-profile or
        // anonymous-session early return.
        val session = fetchSession()
        // Always checks the PARENTALCONTROL PIN type. It goes through executeSpiceRequest with no
        // timeout argument, unlike the other methods, which pass one to executeRequest.
        suspendCancellableCoroutine { cont ->
            val request = CheckPinRequest(session, PinType.PARENTALCONTROL, pin)

            GvpSessionManager.executeSpiceRequest(
                request,
                object : GVPRequestListener<Boolean?>() {
                    override fun onGvpRequestSuccess(result: Boolean?) {
                        Log.d(TAG, "[checkParentalPin] success: $result")
                        // A null result counts as a rejected PIN, so success with null returns
                        // false.
                        cont.resume(result ?: false)
                    }

                    override fun onGvpRequestFailure(error: GvpError) {
                        Log.e(TAG, "[checkParentalPin] $error")
                        // The failure surfaces as a GVPClientRequestException carrying the request
                        // method and the GvpError. Callers must catch it, because a failed check
                        // does not simply return false.
                        cont.resumeWithException(GVPClientRequestException(request.method, error))
                    }
                }
            )
        }
    }

    /**
     * userId is passed to GetUserRequest unchanged and may be null. No session gives Failed with a
     * null error, and an anonymous session gives Idle without any request.
     */
    override suspend fun requestSession(userId: String?): SessionState = withContext(Dispatchers.IO) {
        val session = fetchSessionOrNull()
            ?: return@withContext SessionState.Failed(error = null)

        if (session.isAnonymousSession) return@withContext SessionState.Idle

        suspendCoroutine { cont ->
            val request = GetUserRequest(session, userId)

            GvpSessionManager.executeRequest(
                request,
                object : GVPRequestListener<User?>() {
                    override fun onGvpRequestSuccess(result: User?) {
                        if (result != null) {
                            cont.resume(SessionState.LoggedIn(result))
                        } else {
                            // The server answered but sent no user, so a GvpError is built here to
                            // keep Failed carrying a reason.
                            cont.resume(SessionState.Failed(GvpError("User is null")))
                        }
                    }

                    override fun onGvpRequestFailure(error: GvpError) {
                        cont.resume(SessionState.Failed(error))
                    }
                },
                -1L
            )
        }
    }

    companion object {
        /**
         * The log tag for the checkPin success and failure lines.
         */
        private val TAG = UserProgressRepository::class.java.simpleName
    }
}
