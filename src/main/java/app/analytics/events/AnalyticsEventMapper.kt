/*
 * Converts one global event into analytics events; by default it yields none.
 */
package app.analytics.events

import app.analytics.model.AnalyticsGlobalEvent

interface AnalyticsEventMapper  {

    fun mapToEvents(event: AnalyticsGlobalEvent) : List<AnalyticsEventData> = emptyList()
}
