/*
 * Turns a "my contents" event into a screen-view event and an open-screen event, both named after
 * the selected list category.
 */
package app.analytics.events

import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.tracking.fromListCategory

/**
 * Builds the "my contents" tracking events that depend on the
 * currently selected content filter.
 */
internal class MyContentEventBuilder : ExtendedEventMapper {

    private val factory = OpenScreenEventBuilder()

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // The label from fromListCategory fills the %s; if myTVType is null, let yields null and
        // the name becomes "mis contenidos_null".
        val screenName = String.format("mis contenidos_%s", event.myTVType?.let { fromListCategory(it) })
        return listOf(
            AnalyticsEventData(screenName = screenName, activity = event.activity),
            createEvent(screenName, "mis contenidos"),
        )
    }

    /**
     * Delegates to the shared OpenScreenEventBuilder; mapToEvents passes "mis contenidos" as the
     * section.
     */
    fun createEvent(screenName: String, section: String): AnalyticsEventData =
        factory.buildOpenScreenEvent(screenName, section)
}
