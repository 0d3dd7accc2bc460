/*
 * Sends analytics events and screen names to Firebase Analytics, resolving the application Context
 * from Koin's root scope on each call. sendEvent is the common sink. sendEventWithAppIds adds
 * AppsFlyer identifiers first, and sendNotificationReceived builds its own bundle and then goes
 * through that path. sendInitEvent logs straight to Firebase without those identifiers.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import analytics2.AppsFlyerTracker
import app.aura.api.GvpSession
import app.aura.profile.GvpConfiguration
import app.config.env.AppPreferences
import app.notification.GcmNotification
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.KoinComponent

object AnalyticsTracker : KoinComponent {

    private val TAG: String = javaClass.simpleName

    private val EVENT_REGISTRATION = "registration"
    private val EVENT_NOTIF_RECEIVED = "notifReceived"

    private val KEY_STATUS = "status"
    private val KEY_USER_ID = "userId"
    private val KEY_DEVICE_ID = "deviceId"
    private val KEY_NOTIFICATION_ID = "notificationId"


    fun sendEvent(event: String, bundle: Bundle) {
        val message = "[sendEvent] event:$event bundle:$bundle"
        FirebaseAnalytics.getInstance(getKoin().rootScope.get<Context>()).logEvent(event, bundle)
    }

    fun sendEventWithAppIds(event: String, bundle: Bundle) {
        // Mutates the caller's bundle. A missing AppsFlyer uid is sent as an empty string rather
        // than left out.
        bundle.putString("dev_key", GvpSession.getAppsFlyerDevKey())
        bundle.putString("af_id", AppsFlyerTracker.getAppsFlyerUid() ?: "")

        AnalyticsTracker.sendEvent(event, bundle)
    }

    fun setScreen(activity: Activity, screenName: String?) {

        val s = "[setScreen] name:$screenName"
        // Passing null as the class override lets Firebase use the activity's own class name.
        FirebaseAnalytics.getInstance(getKoin().rootScope.get<Context>()).setCurrentScreen(activity, screenName, null)
    }

    fun sendInitEvent() {
        val bundle = Bundle()
        bundle.putString(KEY_STATUS, "init")

        FirebaseAnalytics.getInstance(getKoin().rootScope.get<Context>()).logEvent(EVENT_REGISTRATION, bundle)
    }

    fun sendNotificationReceived(notification: GcmNotification) {
        val bundle = Bundle()
        bundle.putString(KEY_DEVICE_ID, GvpConfiguration.getDefaultDeviceId(getKoin().rootScope.get<Context>()))
        bundle.putInt(KEY_NOTIFICATION_ID, notification.notificationId)
        // The user id key is added only when the stored encrypted id is neither null nor empty.
        AppPreferences.getUserIdEncrypted(getKoin().rootScope.get<Context>()).also {
            if (!it.isNullOrEmpty()) {
                bundle.putString(KEY_USER_ID, it)
            }
        }

        AnalyticsTracker.sendEventWithAppIds(EVENT_NOTIF_RECEIVED, bundle)
    }
}
