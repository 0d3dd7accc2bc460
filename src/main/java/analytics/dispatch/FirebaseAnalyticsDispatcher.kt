/*
 * Turns a global analytics event into concrete event records from the universal parser source,
 * adds AppsFlyer identifiers to every record, trims their fields and sends each one to Firebase.
 * dispatch runs the shared sendAll, which calls getEvents once and then sendEvent for each record
 * in order. For each record, sendEvent may set the screen, the user ID and user properties, and
 * then logs the named event, each step only when its data is present.
 */
package analytics.dispatch

import analytics.AnalyticsTracker
import analytics.dispatch.EventDispatcher.DispatcherDefaults
import app.analytics.events.AnalyticsEventData
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.parser.ItemsSource
import analytics2.AppsFlyerTracker
import app.analytics.tracking.trimAllFields
import app.analytics.tracking.withParamsAll
import app.aura.api.AppSettings
import app.di.modules.CoreModule
import app.di.modules.ServiceLocator
import app.util.Logger2
import app.util.toBundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * Logging is delegated to the object returned by ServiceLocator.getPlaybackService(), so every
 * debug call here goes there.
 */
class FirebaseAnalyticsDispatcher : EventDispatcher, Logger2 by ServiceLocator.getPlaybackService(),
    KoinComponent {

    companion object {
        val TAG = FirebaseAnalyticsDispatcher::class.java.simpleName
    }

    /**
     * Resolved lazily from Koin under the universal parser qualifier on first access through
     * service.
     */
    private val analyticsService by inject<ItemsSource>(CoreModule.universalParserQualifier)

    override val service get() = analyticsService

    override fun sendEvent(event: AnalyticsEventData) {
        debug(TAG, "[sendEvent] ${event.eventName}")

        // The screen is set only when there is an activity and the screen name is non-empty, which
        // is what makes the !! below safe from a null.
        event.activity?.let { activity ->
            event.screenName.let { screenName ->
                if (screenName.isNullOrEmpty().not()) {
                    debug(TAG, "[sendEvent.setScreen] activity: ${event.activity} screenName: ${event.screenName}")
                    AnalyticsTracker.setScreen(activity, screenName!!)
                }
            }
        }

        event.userId?.let {
            debug(TAG, "[sendEvent.setUserId] id:$it")
            FirebaseAnalytics.getInstance(get()).setUserId(it)
        }

        // Values whose string form is empty are dropped; a null value is rendered by the template
        // as "null", so it passes the filter and is sent as that text.
        event.userProperties?.filterValues { i -> "$i".isNotEmpty() }
            ?.forEach { (key, value) ->
                debug(TAG, "[sendEvent.setUserProperty] key:$key value:$value")
                FirebaseAnalytics.getInstance(get())
                    .setUserProperty(key, "$value")
            }

        // The event itself is logged last, after screen and user state, and only when its name is
        // non-empty.
        event.eventName.let { eventName ->
            if (eventName.isNullOrEmpty().not()) {
                debug(TAG, "[sendEvent] event:$event")
                AnalyticsTracker.sendEvent(eventName!!, event.params.toBundle())
            }
        }
    }

    override fun dispatch(event: AnalyticsGlobalEvent) {
        debug(TAG, "[dispatch] [${event.eventType}]")
        EventDispatcher.DispatcherDefaults.sendAll(this, event)
    }

    /**
     * Both values are getters, so they are read again each time getEvents builds parameters.
     */
    fun buildParams() = mapOf(
        "dev_key" to devKey,
        "af_id" to appsFlyerId
    )

    /**
     * Falls back to an empty string when AppsFlyer returns no UID, so the af_id key is still
     * added.
     */
    val appsFlyerId: String get() = AppsFlyerTracker.getAppsFlyerUid() ?: ""
    val devKey: String get() = get<AppSettings>().getAppsFlyerDevKey()

    /**
     * Records are queried first, then the parameters are added to each, and only then are the
     * fields trimmed.
     */
    override fun getEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        DispatcherDefaults.queryEvents(this, event).withParamsAll(buildParams()).trimAllFields()

}
