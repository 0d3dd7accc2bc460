/*
 * Runs the Amazon hard-bundle activation flow and tells whether subscriptions, channels or VoD
 * items count as Amazon ones. showAmazonFlow checks the session and then either shows an
 * activation dialog or signs in the trusted device, requests an Amazon token and acts on the
 * token's action type by opening a purchase page, opening a URL or showing an error toast. The
 * shared flowActive flag blocks re-entry and is cleared by showDefaultError, at the end of
 * processAmazonToken and when the activation dialog's button is clicked. All four predicates
 * return false while anonymous mode is active.
 */
package app.activation.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.catalog3.CatalogSource
import producer.cache.ProducerCache
import analytics2.AnalyticsTracker
import app.ui.dialog.alert.DialogHelper
import app.aura.api.GvpSession as UserSession
import app.common.DeviceUtils
import app.d2p.events.BaseNavigator
import app.util.isIntentResolvable
import com.melvero.mca.gvpclient.model.AmazonToken
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.type.AmazonActionType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.authentication.GetAmazonTokenRequest
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

object AmazonDelegate : KoinComponent {
	private val TAG = AmazonDelegate::class.java.simpleName
	val tokenManager: ProducerCache by inject()
	val subscriptionManager: CatalogSource by inject()
	// Guards against starting the flow while it is already running
	private var flowActive = false

	/**
	 * A non-empty URL is opened in a new task, which is needed when the context is not an
	 * Activity. If no activity can handle it, the URL goes to showMessage. An empty or null URL
	 * falls back to the session's hard-bundle redirect URL, and then to the default error toast.
	 */
	fun openAmazonUrl(context: Context, externalUrl: String?) {
		if (DeviceUtils.isNotEmpty(externalUrl)) {
			Timber.tag(TAG).d("[openAmazonUrl] url: $externalUrl")
			val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl))
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			if (context.isIntentResolvable(browserIntent)) {
				context.startActivity(browserIntent)
			} else {
				BaseNavigator.showMessage(externalUrl)
			}
		} else {
			val defaultUrl = UserSession.getHardBundleRedirectUrl()
			Timber.tag(TAG).d("[openAmazonUrl] defaultUrl: $defaultUrl")
			if (DeviceUtils.isNotEmpty(defaultUrl)) {
				BaseNavigator.showMessage(defaultUrl)
			} else {
				showDefaultError()
			}
		}
	}

	private fun redirectToExternalUrl(context: Context, externalUrl: String?) {
		// The "NO_REDIRECT" sentinel set by startAmazonFlow makes a REDIRECT action end silently,
		// with no analytics event.
		if (externalUrl == "NO_REDIRECT") return
		AnalyticsTracker.trackAmazonRedirect(context)
		Timber.tag(TAG).d("[redirect] externalUrl[$externalUrl] ")
		openAmazonUrl(context, externalUrl)
	}

	/**
	 * Receives the token response for one flow and keeps the flow's context and external URL. A
	 * failure shows the default error, which also clears flowActive.
	 */
	class AmazonTokenListener(private val context: Context, private val externalUrl: String?) : GVPRequestListener<AmazonToken>() {
		override fun onGvpRequestSuccess(amazonToken: AmazonToken?) {
			Timber.tag(TAG).d("[getAmazonToken.onGvpRequestSuccess] amazonToken[$amazonToken]")
			if (amazonToken != null) {
				processAmazonToken(context, externalUrl, amazonToken)
			}
		}

		override fun onGvpRequestFailure(gvpError: GvpError?) {
			Timber.tag(TAG).w("[getAmazonToken.onGvpRequestFailure] gvpError[$gvpError]")
			showDefaultError()
		}
	}

	/**
	 * The url given here is only acted on when the dialog's button is clicked, through
	 * ActivationDialogListener.
	 */
	fun showActivationAlert(context: Context?, url: String?) {
		DialogHelper.showIdsDialog(context,
				R.string.amazon_hard_bundle_activation_url_title,
				R.string.amazon_hard_bundle_activation_url_description,
				R.string.amazon_hard_bundle_activation_url_button, ActivationDialogListener(url), true)
	}

	private class ActivationDialogListener(private val url: String?) : DialogInterface.OnClickListener {
		override fun onClick(dialog: DialogInterface?, which: Int) {
			Timber.tag(TAG).d("[showActivationAlert.onClick] url: $url")
			if (DeviceUtils.isNotEmpty(url)) {
				BaseNavigator.showMessage(url)
			} else {
				Timber.tag(TAG).e("[showActivationAlert] dead flow")
				showDefaultError()
			}
			// Ends a flow that stopped at the activation dialog, so that showAmazonFlow accepts a
			// new start.
			flowActive = false
		}
	}

	fun resetAndOpenUrl(context: Context, externalUrl: String?) {
		AnalyticsTracker.trackAmazonAlreadyUser(context)
		openAmazonUrl(context, externalUrl)
	}

	/**
	 * Starts the flow with isPlay true, so a configured activation URL goes straight to the
	 * dialog, and a REDIRECT action does nothing because of the sentinel.
	 */
	fun startAmazonFlow(context: Context?) {
		showAmazonFlow(context, "NO_REDIRECT", true)
	}

	/**
	 * Launches the entire Amazon flow
	 */
	fun showAmazonFlow(context: Context?, externalUrl: String?, isPlay: Boolean) {
		// A null context, or a flow that is already running, is ignored without any feedback.
		if (context != null && !flowActive) {
			flowActive = true
			if (UserSession.isHardBundleAvailable()) {
				val deviceId = UserSession.getHardBundleActivationUrl()
				// The value named deviceId is the session's activation URL. For example, isPlay
				// true with a non-empty URL shows the dialog and makes no token request, while
				// isPlay false always fetches a token.
				if (isPlay && !deviceId.isNullOrEmpty()) {
					showActivationAlert(context, deviceId)
				} else {
					Timber.tag(TAG).d("[showAmazonFlow]: let's get Amazon token... externalUrl[$externalUrl]")
					fetchAmazonToken(context, externalUrl)
				}
			} else {
				showDefaultError()
			}
		}
	}

	/** Requests an Amazon token once the session is ready */
	private class AmazonTokenCallback(private val context: Context, private val externalUrl: String?) : SessionListener {
		override fun onSessionReady(gvpSession: GvpSession?) {
			requestAmazonToken(context, externalUrl, gvpSession)
		}

		override fun onSessionError(gvpError: GvpError?) {
			Timber.tag(TAG).w("[signInTrustedDevice.onSessionError] gvpError[$gvpError] ")
			showDefaultError()
		}
	}

	/**
	 * The token request waits for trusted-device sign-in, because AmazonTokenCallback builds it
	 * from the session that sign-in delivers.
	 */
	fun fetchAmazonToken(context: Context, externalUrl: String?) {
		val sessionListener = AmazonTokenCallback(context, externalUrl)
		GvpSessionManager.signInTrustedDevice(context, sessionListener)
	}

	/** Fetches Amazon Token */
	private fun requestAmazonToken(context: Context, externalUrl: String?, gvpSession: GvpSession?) {
		val getAmazonTokenRequest = GetAmazonTokenRequest(gvpSession)
		GvpSessionManager.executeRequest(getAmazonTokenRequest, AmazonTokenListener(context, externalUrl))
	}

	private fun processAmazonToken(context: Context, externalUrl: String?, amazonToken: AmazonToken) {
		Timber.tag(TAG).d("[processAmazonToken] amazonToken[$amazonToken] externalUrl[$externalUrl]")
		val amazonActionType = amazonToken.getAction()
		Timber.tag(TAG).d("[processAmazonToken] amazonActionType[$amazonActionType]")
		// ACTIVATE_ACCOUNT uses the token's own URL, REDIRECT uses the caller's external URL, and
		// every other action or a null action shows the default error.
		if (amazonActionType != null) {
			when (amazonActionType) {
				AmazonActionType.ACTIVATE_ACCOUNT -> {
					val amazonTokenUrl = amazonToken.url
					activateAccount(context, amazonTokenUrl)
				}
				AmazonActionType.REDIRECT -> {
					redirectToExternalUrl(context, externalUrl)
				}
				AmazonActionType.AMAZON_COMMERCIAL_ACTION -> showDefaultError()
				else -> showDefaultError()
			}
		} else {
			showDefaultError()
		}
		// The flag is cleared after any action has been dispatched, including when activateAccount
		// has only opened a dialog.
		flowActive = false
	}

	/**
	 * Every error path goes through here, so showing the toast also ends the flow.
	 */
	private fun showDefaultError() {
		BaseNavigator.showToast(R.string.amazon_error_default_title, R.string.amazon_error_default_description)
		flowActive = false
	}

	/**
	 * With no activation URL in the session, the purchase page opens with the token URL and the
	 * activation is tracked. Otherwise the activation dialog is shown instead.
	 */
	private fun activateAccount(context: Context?, amazonTokenUrl: String) {
		Timber.tag(TAG).d("[activateAccount] amazonTokenUrl[$amazonTokenUrl]")
		val deviceId = UserSession.getHardBundleActivationUrl()
		if (deviceId.isNullOrEmpty()) {
			Timber.tag(TAG).w("[activateAccount] -> loadAmazonActivationPage with amazonTokenUrl[$amazonTokenUrl]")
			AnalyticsTracker.trackAmazonActivation(context)
			BaseNavigator.openPurchase(amazonTokenUrl)
		} else {
			showActivationAlert(context, deviceId)
		}
	}

	fun isAmazonSubscription(subscription: Subscription?): Boolean {
		if (UserSession.isAnonymousModeActive()) return false
		// A null subscription counts as not Amazon without consulting the catalog source.
		val isAmazon = if (subscription != null) subscriptionManager.isHardBundleSubscription(subscription) else false
		Timber.tag(TAG).d("[isAmazonSubscription] subscription=$subscription => $isAmazon")
		return isAmazon
	}

	fun isAmazonChannel(channelPid: String?): Boolean {
		if (UserSession.isAnonymousModeActive()) return false
		var isAmazon = false
		// Walks config, keyValues, global and amazon in turn, so a null channel pid or a null link
		// at any step yields false.
		if (channelPid != null) {
			val gvpConfig = GvpSessionManager.getGvpConfig()
			if (gvpConfig != null) {
				val keyValues = gvpConfig.keyValues
				if (keyValues != null) {
					val global = keyValues.global
					if (global != null) {
						val amazon = global.amazon
						if (amazon != null) {
							isAmazon = amazon.channelIsAAmazonChannel(channelPid, gvpConfig.deviceType)
						}
					}
				}
			}
		}
		Timber.tag(TAG).d("[isAmazonChannel] channel pid=$channelPid=> $isAmazon")
		return isAmazon
	}

	fun isAmazonContent(voDItem: VoDItem?): Boolean {
		if (UserSession.isAnonymousModeActive()) return false

		// The empty id is used only in the log line.
		val contentId = if (voDItem != null) voDItem.id else ""
		val isAmazon = if (voDItem != null) tokenManager.isAmazonProducer(voDItem.providerId) else false
		Timber.tag(TAG).d("[isAmazonContent] content=$contentId => $isAmazon")
		return isAmazon
	}

	fun isAmazonContent(bffVoDItem: BFFVoDItem): Boolean {
		if (UserSession.isAnonymousModeActive()) return false
		val producer = bffVoDItem.producer
		// The match is exact and case-sensitive. A null producer or title gives false, because
		// equals on a null String? is true only for null.
		val isAmazon = producer?.title.equals("Amazon")
		Timber.tag(TAG).d("[isAmazonContent] content=${bffVoDItem.id} => $isAmazon")
		return isAmazon
	}
}
