/*
 * Fetches the default parental-control and purchase-control PINs after an anonymous sign-in and
 * turns the callback chain into a PinOutcome for the suspending invoke. With no connection it ends
 * with onClose and LoadingState. A sign-in error ends with onDismiss and ErrorState2. Otherwise
 * both PINs arrive together as KeyValueState(parental, purchase). The purchase request starts only
 * after the parental one has answered.
 */
package app.data.async.state

import android.content.Context
import app.analytics.model2.TrackingEvent
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.common.NetworkUtils
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.type.EventType
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.user.GetDefaultOBPinNumberRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.core.KoinComponent
import org.koin.core.get

class GetDefaultPinsUseCase : ActionHandler, KoinComponent {
	override fun attach(reporter: EventReporter) {
		val context: Context = get()

		if (NetworkUtils.isInternetConnected(context)) {
			fetchGvpSession(reporter)
		} else {
			reporter.onClose()
			logError(TrackingEvent.PLAYER_ERROR_NETWORK)
		}
	}

	override suspend fun invoke(): PinOutcome {
		return suspendCoroutine { cnt ->
			attach(object : EventReporter {
				override fun onEvent(section: String?, value: String?) {
					cnt.resume(KeyValueState(section, value))
				}

				override fun onClose() {
					cnt.resume(LoadingState)
				}

				override fun onDismiss() {
					cnt.resume(ErrorState2)
				}
			})
		}
	}

	private fun fetchGvpSession(reporter: EventReporter) {
		val context: Context = get()

		GvpSessionManager.signInAnonymously(context, object : SessionListener {
			override fun onSessionError(error: GvpError) {
				reporter.onDismiss()
				logError(TrackingEvent.PLAYER_ERROR_GVP, error.code, "getGVPSession: ${error.message}")
			}

			override fun onSessionReady(session: GvpSession) = checkPins(session, reporter)
		})
	}

	private fun checkPins(session: GvpSession, reporter: EventReporter) =
		fetchDefaultPin(session, PinType.PARENTALCONTROL) {
			// it is the parental PIN, carried forward as the section of the final event.
			fetchPurchasePin(session, it, reporter)
		}

	private fun fetchPurchasePin(session: GvpSession, key: String?, reporter: EventReporter) =
		fetchDefaultPin(session, PinType.PURCHASECONTROL) {
			reporter.onEvent(key, it)
		}


	/**
	 * A failed request is logged and passes null on, so one missing PIN does not stop the chain.
	 * If both fail, the outcome is KeyValueState(null, null).
	 */
	private fun fetchDefaultPin(session: GvpSession, type: PinType, callback: (String?) -> Unit) =
		GvpSessionManager.executeSpiceRequest(GetDefaultOBPinNumberRequest(session, type),
			object : GVPRequestListener<DefaultOBPinNumber>() {
				override fun onGvpRequestSuccess(result: DefaultOBPinNumber?) =
					callback(result?.defaultValue)

				override fun onGvpRequestFailure(error: GvpError) {
					logError(TrackingEvent.PLAYER_ERROR_GVP, error.code, "${type.name}: ${error.message}")
					callback(null)
				}
			})

	/**
	 * Builds the line as the type, then ", code" and ", message" when present. For example, code 5
	 * with message "x" gives the type followed by ", 5, x".
	 */
	private fun logError(type: EventType?, code: Int? = null, message: String = "") {
		var log = ""
		code?.let { log += ", $it" }
		log = if (message.isNotEmpty()) "$log, $message" else log

		val line = "$type$log"
	}

	companion object {
		val TAG: String = ActionHandler::class.java.simpleName
	}
}
