/*
 * Wraps three callback-based requests as suspend functions that each return a UiState. invoke asks
 * for an OIDC auth URL. fetchUserAndMarkFtu waits on the injected UserStore. When a user with a
 * non-blank auraId loads, markFtuComplete sets the IS_AURA_FTU_COMPLETE preference and returns the
 * first name and auraId. Every failure, null response or blank value resolves to
 * UiState.Selected(LoadState.Empty) instead of throwing, and each continuation is resumed on the
 * listener's callback thread.
 */
package app.aura.usecase

import android.util.Log
import app.content.state.LoadState
import app.content.state.UiState
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import app.resume.listeners.UserListener
import app.user.content.UserStore
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.authentication.BuildOIDCAuthRequest
import com.melvero.mca.gvpclient.request.uniapi.user.SetUserPreferenceRequest
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AuraAuthenticationUseCaseImpl : ScheduleFetcher, KoinComponent {

    /**
     * Suspends until BuildOidcAuthCallback resumes it; the request is built from the session
     * GvpSessionManager holds at call time.
     */
    override suspend operator fun invoke(): UiState =
            suspendCoroutine { cont ->
                GvpSessionManager.executeRequest(
                    BuildOIDCAuthRequest(GvpSessionManager.getSession()),
                    BuildOidcAuthCallback(cont)
                )
            }

    class BuildOidcAuthCallback(private val continuation: Continuation<UiState>) :
        GVPRequestListener<BuildOidcAuthResponse>() {
        override fun onGvpRequestSuccess(response: BuildOidcAuthResponse?) {
            (TAG).log("[BuildOIDCAuthRequestSuccess] $response")
            val authUrl = response?.authUrl
            // A null response, a null URL and a whitespace-only URL all take the Empty branch, so
            // UiState.Title only ever carries a usable URL.
            continuation.resume(
                when {
                    !authUrl.isNullOrBlank() -> UiState.Title(authUrl)
                    else -> UiState.Selected(LoadState.Empty)
                }
            )
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            continuation.resume(UiState.Selected(LoadState.Empty))
        }
    }

    override suspend fun fetchUserAndMarkFtu(): UiState =
        suspendCoroutine { cont ->
            val userStore: UserStore = get()
            // The coroutine stays suspended until the store calls onError or onUserLoaded on this
            // listener.
            userStore.addListener(AuraUserCallback(cont, this@AuraAuthenticationUseCaseImpl))
        }

    class AuraUserCallback(
        private val continuation: Continuation<UiState>,
        private val useCase: AuraAuthenticationUseCaseImpl
    ) :
        UserListener {
        override fun onError(error: GvpError?) {
            continuation.resume(UiState.Selected(LoadState.Empty))
        }

        override fun onUserLoaded(user: User?) {
            (TAG).log("[onGetUserSuccess] $user")
            val auraId = user?.auraId
            // isNullOrBlank smart-casts auraId to a non-null String in the else branch. user!!
            // cannot fail there, because a null user gives a null auraId and takes the first
            // branch.
            if (auraId.isNullOrBlank()) {
                continuation.resume(UiState.Selected(LoadState.Empty))
            } else {
                // Blocks the callback thread until the preference request has answered
                runBlocking {
                    useCase.markFtuComplete(user!!.firstName, auraId)
                }.let(continuation::resume)
            }
        }
    }

    suspend fun markFtuComplete(firstName: String, auraId: String): UiState =
        suspendCoroutine { cont ->
            val request = SetUserPreferenceRequest(
                GvpSessionManager.getSession(),
                true,
                UserPreferenceType.IS_AURA_FTU_COMPLETE,
                true
            )
            GvpSessionManager.executeRequest(
                request,
                SetPreferenceCallback(cont, firstName, auraId)
            )
        }

    class SetPreferenceCallback(
        private val continuation: Continuation<UiState>,
        private val firstName: String,
        private val auraId: String
    ) :
        GVPRequestListener<Boolean?>() {
        /**
         * The Boolean response is only logged, so a false response still yields TitlePair.
         */
        override fun onGvpRequestSuccess(response: Boolean?) {
            (TAG).log("[SetUserPreferenceRequestSuccess] $response")
            continuation.resume(UiState.TitlePair(firstName, auraId))
        }

        override fun onGvpRequestFailure(error: GvpError?) {
            (TAG).log("[SetUserPreferenceRequestError] $error")
            continuation.resume(UiState.Selected(LoadState.Empty))
        }
    }

    companion object {
        /**
         * The tag is ScheduleFetcher's simple name rather than this class's, and all three
         * callbacks share it.
         */
        @JvmStatic
        val TAG = ScheduleFetcher::class.java.simpleName
    }
}

/**
 * The receiver string becomes the Logcat tag, so TAG.log(msg) writes a debug-level entry under
 * TAG.
 */
private fun String.log(message: String) {
    Log.d(this, message)
}
