/*
 * Maps a global analytics event to exactly one "interaccion" event that describes a chapter
 * interaction, with its parameters taken from the event's content.
 */
package app.analytics.events

import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent

/**
 * Builds the content-interaction event for a series chapter.
 */
internal class ChapterEventBuilder : AnalyticsEventMapper {

    private val factory = OpenScreenEventBuilder()

    /**
     * Without content, the single event is still emitted, but it carries null parameters instead
     * of a map.
     */
    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> = listOf(
        AnalyticsEventData("interaccion", event.content?.let(::buildChapterParams)),
    )

    /**
     * For chapter number 3 and title "Pilot", eventAction becomes "capitulo_3" and eventLabel
     * becomes "Pilot".
     */
    private fun buildChapterParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf<String, Any?>(
            "eventName" to "interaccion_capitulo",
            "eventCategory" to "interaccion",
            "eventAction" to String.format("capitulo_%s", content.chapterNumber),
            "eventLabel" to content.title,
        )
}
