/*
 * Asks the backend whether the first-time experience is complete and maps the answer to a UiState
 * inside a suspending call. A success maps true to Dismissed and false to Initial. fetchByKey
 * records the key in lastValue and then runs the same request as invoke. The stored value only
 * matters on failure: code 59 gives Initial, a failure with no recorded key gives Selected(Empty),
 * and any other failure gives Dismissed.
 */
package app.data.async.source

import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import app.content.state.LoadState
import app.content.state.UiState
import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserPreferenceRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AuraFtuCheck : ItemFetcher {
	private val TAG: String = this.javaClass.simpleName

	/**
	 * Empty until fetchByKey or setLastValue runs and never cleared afterwards, so later plain
	 * invoke calls still see the key.
	 */
	private var lastValue: Option<String> = Option.empty()

	override suspend fun fetchByKey(key: String): UiState {
		setLastValue(key)
		return invoke()
	}

	override suspend operator fun invoke(): UiState = fetchFtuStatus()

	suspend fun fetchFtuStatus(): UiState = suspendCoroutine { cnt ->
		val session: GvpSession = GvpSessionManager.getSession()
		val request = GetUserPreferenceRequest(session, true, UserPreferenceType.IS_AURA_FTU_COMPLETE)

		GvpSessionManager.executeSpiceRequest(request, object : GVPRequestListener<Boolean>() {

			override fun onGvpRequestSuccess(result: Boolean) =
				onFtuCompleted(result)

			fun onFtuCompleted(isAuraFTUCompleted: Boolean) {
				val message = "[GetUserPreferenceSuccess:isAuraFTUCompleted]: $isAuraFTUCompleted"
				cnt.resume(if (isAuraFTUCompleted) UiState.Dismissed else UiState.Initial)
			}

			override fun onGvpRequestFailure(error: GvpError) {
				val message = "[GetUserPreferenceError:isAuraFTUCompleted]: $error"
				// 59 means the user has not gone through the first-time experience
				val result: UiState = when {
					59 == error.code -> UiState.Initial
					lastValue.isEmpty() -> UiState.Selected(LoadState.Empty)
					else -> UiState.Dismissed
				}
				cnt.resume(result)
			}
		})
	}

	fun setLastValue(key: String) = this.apply {
		lastValue = key.toOption()
	}
}
