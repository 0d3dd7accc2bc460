/*
 * Sets the IS_AURA_FTU_COMPLETE user preference to true on the server and turns the outcome into a
 * UiState. execute wraps the callback request in suspendCoroutine, and on success hands off to
 * fetchUser, which waits on a UserStore listener for the user. invoke delegates to execute.
 */
package app.aura.usecase

import app.content.state.LoadState
import app.content.state.UiState
import app.user.content.UserStore
import app.resume.listeners.UserListener
import arrow.core.Try
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.user.SetUserPreferenceRequest
import org.koin.core.get
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class SetAuraFTUCompletedUseCaseImpl : KoinUseCase {

    suspend fun execute(): UiState {
        // Suspends until the request listener answers; a null success response becomes
        // Success(false).
        val updateResult = suspendCoroutine<Try<Boolean>> { cont ->
            val request = SetUserPreferenceRequest(GvpSessionManager.getSession(), true, UserPreferenceType.IS_AURA_FTU_COMPLETE, true)

            GvpSessionManager.executeRequest(request, object : GVPRequestListener<Boolean?>() {
                override fun onGvpRequestSuccess(response: Boolean?) {
                    cont.resume(Try { response ?: false })
                }

                override fun onGvpRequestFailure(error: GvpError) {
                    cont.resumeWithException(error)
                }
            })
        }

        // Any Success, true or false, goes on to load the user; for a Failure, error code -100001
        // maps to Selected(Idle) and every other code to Selected(Failure).
        return when(updateResult) {
            is Try.Success<Boolean> -> return fetchUser()
            is Try.Failure -> when ((updateResult.exception as GvpError).errorCode) {
                    -100001 -> UiState.Selected(LoadState.Idle)
                    else -> UiState.Selected(LoadState.Failure)
                }
        }
    }

    /**
     * Suspends until the first UserStore callback: an error or a null user yields Selected(Empty),
     * and a loaded user yields TitlePair of its first name and auraId.
     */
    private suspend fun fetchUser() = suspendCoroutine<UiState> {
        get<UserStore>().addListener(object : UserListener {
            override fun onError(error: GvpError?) {
                it.resume(UiState.Selected(LoadState.Empty))
            }

            override fun onUserLoaded(user: User?) {
                it.resume(
                    if (user != null) {
                        UiState.TitlePair(
                            user.firstName,
                                user.auraId
                        )
                    }else {
                        UiState.Selected(LoadState.Empty)
                    }
                )
            }
        })
    }

    companion object {
        private val TAG = KoinUseCase::class.java.simpleName
    }

    /**
     * Lets the use case be called as a function by running execute.
     */
    override suspend fun invoke() = execute()
}
