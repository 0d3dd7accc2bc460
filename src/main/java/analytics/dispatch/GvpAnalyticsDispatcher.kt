/*
 * Resolves records through the source bound to the GVP parser qualifier without changing them, and
 * reports only each record's event name to the analytics2 tracker. dispatch goes through the
 * shared sendAll, so getEvents runs once before sendEvent is called for each record.
 */
package analytics.dispatch

import app.analytics.events.AnalyticsEventData
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.parser.ItemsSource
import analytics2.AnalyticsTracker
import analytics.dispatch.EventDispatcher.DispatcherDefaults
import app.di.modules.CoreModule
import app.di.modules.ServiceLocator
import app.util.Logger2
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class GvpAnalyticsDispatcher : EventDispatcher, Logger2 by ServiceLocator.getPlaybackService(), KoinComponent {

    companion object {
        val TAG = GvpAnalyticsDispatcher::class.java.simpleName
    }

    private val analyticsService by inject<ItemsSource>(CoreModule.gvpParserQualifier)

    override val service get() = analyticsService

    override fun getEvents(event: AnalyticsGlobalEvent) = DispatcherDefaults.queryEvents(this, event)

    override fun dispatch(event: AnalyticsGlobalEvent) {
        debug(TAG, "[dispatch] [${event.eventType}]")
        DispatcherDefaults.sendAll(this, event)
    }

    override fun sendEvent(event: AnalyticsEventData) {
        debug(TAG, "[sendEvent] ${event.eventName}")

        // Only a null name is skipped here, so an empty name is still passed to the tracker.
        event.eventName?.let { eventName ->
            AnalyticsTracker.trackEventNameOnly(get(), eventName)
        }
    }

}
