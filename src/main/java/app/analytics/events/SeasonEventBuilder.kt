/*
 * Maps a global analytics event to exactly one "interaccion" event that describes a season
 * interaction, with its parameters taken from the event's content.
 */
package app.analytics.events

import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent

/**
 * Builds the content-interaction event for a series season.
 */
internal class SeasonEventBuilder : AnalyticsEventMapper {

    private val factory = OpenScreenEventBuilder()

    /**
     * Without content, the single event is still emitted, but it carries null parameters instead
     * of a map.
     */
    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> = listOf(
        AnalyticsEventData("interaccion", event.content?.let(::buildSeasonParams)),
    )

    /**
     * For season number 2 and title "Pilot", eventAction becomes "temporada_2" and eventLabel
     * becomes "Pilot".
     */
    private fun buildSeasonParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf<String, Any?>(
            "eventName" to "interaccion_temporada",
            "eventCategory" to "interaccion",
            "eventAction" to String.format("temporada_%s", content.seasonNumber),
            "eventLabel" to content.title,
        )
}
