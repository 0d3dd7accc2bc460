/*
 * Turns the listener-based trusted-device sign-in into a suspending call and offers it in three
 * shapes: a session that throws on failure, an Either, or a nullable value. The private listener
 * resumes the waiting coroutine and logs through the provider, whose Logger2 methods all forward
 * to the shared logger.
 */
package app.session

import android.content.Context
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import arrow.core.Either
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.KoinComponent
import org.koin.core.get

abstract class SessionProvider2 : KoinComponent, Logger2 {

    @JvmField
    val logger: Logger2 = LoggerProvider.getLogger()

    /**
     * Asks [GvpSessionManager] for a session and suspends until the listener answers.
     */
    suspend fun fetchSession(): GvpSession = suspendCancellableCoroutine { continuation ->

        val context: Context = get()

        // The Android Context comes from Koin. The listener must answer exactly once, since
        // resuming the same continuation a second time throws.
        GvpSessionManager.signInTrustedDevice(context, SessionCallback(continuation, this))
    }

    suspend fun fetchSessionResult(): Either<GvpError, GvpSession> {
        return try {
            Either.right(fetchSession())
        } catch (e: GvpError) {
            // Only a GvpError becomes a Left; any other exception from fetchSession propagates to
            // the caller.
            Either.left(e)
        }
    }

    suspend fun fetchSessionOrNull(): GvpSession? {
        return try {
            fetchSession()
        } catch (e: Throwable) {
            // Any throwable yields null here and its cause is dropped, though a GvpError from the
            // listener has already been logged.
            null
        }
    }

    private class SessionCallback(private val continuation: CancellableContinuation<GvpSession>,
                                  private val provider: SessionProvider2) : SessionListener {
        override fun onSessionReady(session: GvpSession) {
            provider.debug(TAG, "[getGVPSession] session: $session")
            continuation.resume(session)
        }

        override fun onSessionError(error: GvpError) {
            provider.error(TAG, "[getGVPSession] $error", error)

            continuation.resumeWithException(error)
        }
    }

    companion object {
        /**
         * The tag is always the simple name of SessionProvider2 itself, even in subclasses,
         * because it comes from the class literal.
         */
        private val TAG = SessionProvider2::class.java.simpleName
    }

    //region Logger2
    override fun error(tag: String, message: String, throwable: Throwable?) = logger.error(tag, message, throwable)
    override fun debug(tag: String, message: String) = logger.debug(tag, message)
    override fun info(tag: String, message: String) = logger.info(tag, message)
    //endregion
}
