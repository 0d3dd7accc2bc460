package analytics.dispatch

import app.analytics.events.AnalyticsEventData
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.parser.ItemsSource

/**
 * An analytics event dispatcher.
 */
interface EventDispatcher {

    /**
     * A service providing access to analytics events.
     */
    val service: ItemsSource

    /**
     * Dispatch an event to analytics.
     */
    fun dispatch(event: AnalyticsGlobalEvent)

    /**
     * Resolve the analytics events to send for a global event.
     */
    fun getEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData>

    /**
     * Send an event to analytics.
     */
    fun sendEvent(event: AnalyticsEventData)

    /**
     * Default strategy for dispatching.
     */
    object DispatcherDefaults {
        // Sends each resolved event in list order, and an empty list sends nothing. Calls go
        // through the interface, so each implementation's own getEvents and sendEvent are used.
        fun sendAll(dispatcher: EventDispatcher, event: AnalyticsGlobalEvent) {
            dispatcher.getEvents(event).forEach { analyticsEventData ->
                dispatcher.sendEvent(analyticsEventData)
            }
        }

        /**
         * A default [EventDispatcher.getEvents] method for querying events.
         */
        fun queryEvents(
            dispatcher: EventDispatcher,
            event: AnalyticsGlobalEvent
        ): List<AnalyticsEventData> {
            // Reads from the dispatcher's service, so each implementation chooses its source by
            // overriding service.
            return dispatcher.service.getItems(event)
        }
    }
}
