/*
 * Turns a global analytics event into exactly one event, named by the constructor's eventName,
 * whose parameters describe the event's content. mapToEvents hands the content to productParams.
 * productParams starts from fixed identity keys, then passes further blocks to putAllFrom and
 * putAllIf in this order: a per-name flag from paramsFor, type-dependent labels from tracking
 * helpers, and the content's error params.
 */
package app.analytics.content

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.ContentKind
import app.analytics.tracking.contentCategory
import app.analytics.tracking.contentTypeLabel
import app.analytics.tracking.errorParams
import app.analytics.tracking.liveProvider
import app.util.putAllFrom
import app.util.putAllIf

class ContentAnalytics(val eventName: String) : AnalyticsEventMapper {

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // When event.content is null, contentParams is null and the single event is still
        // returned, carrying null params.
        val contentParams = event.content?.let { globalContent ->
            productParams(
                content = globalContent,
                eventName = eventName
            )
        }
        return listOf(
            AnalyticsEventData(
                eventName = eventName,
                params = contentParams
            )
        )
    }


    //------------------------------------------------------
    // Private methods
    //------------------------------------------------------
    private fun productParams(
        content: AnalyticsGlobalContent,
        eventName: String
    ): Map<String, Any> {
        return mutableMapOf<String, Any>(
            // default params
            "eventName" to eventName,
            "item_id" to content.id,
            "item_name" to content.title,
            "provider" to content.provider,
            "duracion" to content.duration
        ).apply {
            // event specific parameters
            putAllFrom { paramsFor(eventName) }

            // content params
            putAllIf(content.type != ContentKind.UNDEFINED) {
                // This block is handed to putAllIf under the condition that the content type is
                // not UNDEFINED; its category, commercial and channel values come from tracking
                // helpers.
                mutableMapOf(
                    "item_category" to contentTypeLabel(content),
                    "comercializacion" to content.contentCategory,
                    "canal" to liveProvider(content)
                )
            }

            // error params
            putAllFrom { content.errorParams }
        }
    }


    private fun paramsFor(eventName: String): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // Only the three contenido_* names add a flag; for example, contenido_stop gives
            // pn_contenido_stop = "1". Any other name yields an empty map.
            when (eventName) {
                "contenido_play" -> put("pn_contenido_play", "1")
                "contenido_stop" -> put("pn_contenido_stop", "1")
                "contenido_error" -> put("pn_contenido_error", "1")
            }
        }
    }
}
