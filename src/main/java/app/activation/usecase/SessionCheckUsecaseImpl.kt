/*
 * Suspends the caller until an anonymous sign-in finishes. It resumes with true after storing the
 * new session, and with false on any error.
 */
package app.activation.usecase

import analytics2.AnalyticsTracker
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SessionCheckUsecaseImpl : ToggleCallback, KoinComponent {
    /**
     * The callback must resume the continuation exactly once, because a second resume throws
     * IllegalStateException. If it never resumes, the caller stays suspended.
     */
    override suspend fun invoke() = suspendCoroutine<Boolean> { cont ->
        GvpSessionManager.signInAnonymously(get(), SessionCheckCallback(cont))
    }

    class SessionCheckCallback(private val continuation: Continuation<Boolean>) :
        SessionListener {
        override fun onSessionReady(data: GvpSession) {
            AnalyticsTracker.trackAnonymousAccess()
            // The session is stored before resuming, so the caller sees it set when it continues.
            GvpSessionManager.setSession(data)
            continuation.resume(true)
        }

        override fun onSessionError(data: GvpError?) {
            continuation.resume(false)
        }
    }
}
