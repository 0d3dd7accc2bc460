/*
 * Collects records from the universal parser source and the Swrve parser source, trims the
 * combined list and hands each record to the Swrve integration. dispatch uses the shared sendAll,
 * so getEvents runs once before sendEvent is called for each record.
 */
package analytics.dispatch

import app.analytics.events.AnalyticsEventData
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.parser.ItemsSource
import analytics.dispatch.EventDispatcher.DispatcherDefaults
import app.analytics.tracking.trimAllFields
import app.di.modules.CoreModule
import app.di.modules.ServiceLocator
import app.swrve.SwrveIntegration
import app.util.Logger2
import app.util.concatLists
import org.koin.core.KoinComponent
import org.koin.core.inject

class SwrveAnalyticsDispatcher : EventDispatcher, Logger2 by ServiceLocator.getPlaybackService(), KoinComponent {

    companion object {
        val TAG = SwrveAnalyticsDispatcher::class.java.simpleName
    }

    private val analyticsService by inject<ItemsSource>(CoreModule.universalParserQualifier)

    /**
     * Also injected lazily; its records are placed after those of the primary service in
     * getEvents.
     */
    val secondaryService by inject<ItemsSource>(CoreModule.swrveParserQualifier)

    override val service get() = analyticsService

    override fun sendEvent(event: AnalyticsEventData) {
        debug(TAG, "[sendEvent] ${event.eventName}")

        // A record with a non-empty name is passed whole to SwrveIntegration.getTag; records
        // without a name skip this step.
        event.eventName.let { eventName ->
            if (eventName.isNullOrEmpty().not()) {
                debug(TAG, "[sendEvent] $event")
                SwrveIntegration.getTag(event)
            }
        }

        // The purchase check does not depend on the name check, so a record with no name can still
        // report a purchase.
        event.purchaseInApp?.let { purchaseInApp ->
            SwrveIntegration.sendPurchase(purchaseInApp)
        }
    }

    override fun dispatch(event: AnalyticsGlobalEvent) {
        debug(TAG, "[dispatch] [${event.eventType}]")
        DispatcherDefaults.sendAll(this, event)
    }

    /**
     * Primary results are joined with the Swrve source's results through concatLists, and
     * trimAllFields is applied to the joined list.
     */
    override fun getEvents(event: AnalyticsGlobalEvent) = (DispatcherDefaults.queryEvents(this, event) concatLists
        secondaryService.getItems(event)).trimAllFields()

}
