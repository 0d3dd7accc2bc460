/*
 * Runs the parental-PIN check before playback and reports the outcome through ViewStateCallbacks.
 * The listener gets onStop when offline, onResume when no PIN is needed or the PIN is accepted,
 * onPause when the user backs out, and onStart on user or session errors. The user from UserStore
 * decides the path: a first-use user not yet asked gets the PIN setup dialog, and others get the
 * PIN entry dialog. The entry dialog checks the PIN with the backend after a trusted-device
 * sign-in and reopens after a wrong or failed check.
 */
package app.data.async.state

import android.content.Context
import app.analytics.model2.PlaybackEvent
import app.analytics.model2.TrackingEvent
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.common.NetworkUtils
import app.d2p.events.BaseNavigator
import app.playback.settings.ParentalPinPrefs
import app.resume.listeners.UserListener
import app.aura.api.AppSettings
import app.ui.dialog.alert.DialogHelper
import app.ui.dialog.alert.showParentalPinDialog
import app.user.content.UserStore
import app.pin.isFourDigitPin
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.type.EventType
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.user.CheckPinRequest
import java.lang.ref.WeakReference
import org.koin.core.KoinComponent
import org.koin.core.get

internal class CheckPinUseCase(
	private val contextRef: WeakReference<Context>,
	private var listener: ViewStateCallbacks?
) : KoinComponent {
	/**
	 * Reset to 0 on each online checkPinRequired call and raised on every rejected or failed
	 * verification. It is passed to showParentalPinDialog each time the entry dialog reopens.
	 */
	private var retryCount = 0

	/**
	 * Check if pin for parental guide is necessary
	 */
	fun checkPinRequired(rating: AgeRating?) {
		if (isOnline(contextRef)) {
			retryCount = 0
			get<UserStore>()
					.addListener(object : UserListener {
						override fun onUserLoaded(user: User?) {
							if (rating != null) {
								val age = rating.age
								// Age 0 never asks for a PIN. Otherwise a PIN is needed once the
								// age reaches the user's minimumAgeRating, which counts as 0 for a
								// null user. Example: age 12 with minimum 12 asks, while age 12
								// with minimum 16 goes to onResume.
								if (age != 0 && age >= (user?.minimumAgeRating ?: 0)) {
									// Only a first-use user whose prefs do not yet record the PIN
									// as asked gets the setup dialog; onPinConfirm then sets that
									// flag.
									if (user != null && user.isFirstUse(PinType.PARENTALCONTROL) && !ParentalPinPrefs.isParentalPinAsked(contextRef.get())) {
										showPinDialog()
										return
									}
									showPinForAge(rating)
									return
								}
							}
							listener?.onResume()
						}

						override fun onError(error: GvpError) {
							reportError(error.code, "GetUser: ${error.message}")
							listener?.onStart()
						}
					})
		} else listener?.onStop()
	}

	fun showPinForAge(rating: AgeRating?) {
		// Start the dialog to ask for a PIN
		showParentalPinDialog(
			contextRef.get(),
			retryCount,
			rating?.name ?: "",
			object : DialogHelper.ErrorCallback {
				override fun onRetry() {
					closeFlow()
					listener?.onPause()
				}

				override fun onError(pin: String) {
					// A non-four-digit entry reopens the dialog without contacting the backend or
					// counting a retry.
					if (isFourDigitPin(pin)) {
						playWithPin(pin, rating)
					} else {
						showPinForAge(rating)
					}
				}
			})
	}

	fun showPinDialog() = DialogHelper.showParentalPinDialog(
		contextRef.get(),
		object : DialogHelper.PinCallback {
			override fun onPinConfirm() {
				ParentalPinPrefs.setParentalPinAsked(contextRef.get(), true)
				listener?.onResume()
				showEndDialog()
			}

			override fun onPinCancel() {
				closeFlow()
				listener?.onPause()
			}
		})

	private fun isOnline(reference: WeakReference<Context>): Boolean {
		val ni = NetworkUtils.getActiveNetworkInfo2(reference.get())
		val isConnectedStraight = ni?.isConnected ?: false
		// Counts as online only when connected and either on Wi-Fi or with downloads over mobile data
		// enabled, so mobile data without it reports onStop.
		return isConnectedStraight && (NetworkUtils.isWifiType(ni) || AppSettings.instance.isDtp3GEnabled())
	}

	private fun playWithPin(pin: String, rating: AgeRating?) =
		GvpSessionManager.signInTrustedDevice(contextRef.get(), object : SessionListener {
			override fun onSessionReady(session: GvpSession) = verifyPin(session, pin, rating)

			override fun onSessionError(error: GvpError) {
				reportError(error.code, "PlayOnPin: ${error.message}")
				listener?.onStart()
			}
		})

	private fun verifyPin(session: GvpSession, pin: String, rating: AgeRating?) {
		val request = CheckPinRequest(session, PinType.PARENTALCONTROL, pin)
		val method: String = request.method
		GvpSessionManager.executeSpiceRequest(request, object : GVPRequestListener<Boolean>() {
			override fun onGvpRequestSuccess(result: Boolean?) {
				if (result == true) {
					listener?.onResume()
					showEndDialog()
				} else {
					// A rejected PIN counts as a retry and reopens the entry dialog with the
					// higher count.
					retryCount++
					showEndDialog()
					showPinForAge(rating)
				}
			}

			override fun onGvpRequestFailure(error: GvpError) {
				retryCount++
				reportError(error.code, "$method : ${error.message}")
				showEndDialog()
				showPinForAge(rating)
			}
		})
	}

	/**
	 * Shared exit for a cancelled dialog: the navigator shows the empty state and the end event is
	 * logged before callers call onPause.
	 */
	fun closeFlow() {
		BaseNavigator.showEmptyState()
		showEndDialog()
	}

	fun showEndDialog() = logEvent(PlaybackEvent.DIALOG_PIN_END, "", null)

	/**
	 * The GVP code is logged in hexadecimal; for example, code 255 becomes "ff".
	 */
	fun reportError(gvpCode: Int, message: String) =
		logEvent(TrackingEvent.PLAYER_ERROR_GVP, Integer.toHexString(gvpCode), message)

	private fun logEvent(type: EventType?, source: String, value: String?) {
		val message = "$type $source $value"
	}

	companion object {
		val TAG: String = CheckPinUseCase::class.java.simpleName
	}
}
