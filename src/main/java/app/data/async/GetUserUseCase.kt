/*
 * Turns the UserStore listener callback into a suspending call. The coroutine waits until the
 * store reports, then resumes with the loaded user as an Option. The Option is empty for a null
 * user or for an error.
 */
package app.data.async

import app.gvp.error.GvpError
import app.resume.listeners.UserListener
import app.user.content.UserStore
import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.User
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.core.KoinComponent
import org.koin.core.get

internal class GetUserUseCase : UserFetcher, KoinComponent {

	override suspend operator fun invoke(): Option<User> = suspendCoroutine { continuation ->
		val userStore = get<UserStore>()

		userStore.addListener(object : UserListener {
			override fun onError(error: GvpError) {
				// Errors are not thrown; callers see them only as an empty result.
				continuation.resume(Option.empty())
			}

			override fun onUserLoaded(user: User?) {
				val message = "[getUser.onGetUserSuccess] Configuration Started ${user?.id}"
				continuation.resume(user.toOption())
			}
		})
	}

	companion object {
		private val TAG = UserFetcher::class.simpleName
	}
}
