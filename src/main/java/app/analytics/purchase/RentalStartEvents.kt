/*
 * Maps a rental start to a single action_item event, or to an empty list when the event has no
 * content. The payload is built in order from the fixed eventName alquilar_inicio, the shared
 * content params and the fixed movie category. The price params come last, with isRated as their
 * condition. Unlike the add-to-cart and checkout mappers, it adds no rental quality entry and no
 * second event.
 */
package app.analytics.purchase

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.ItemPredicates
import app.analytics.tracking.contentParams
import app.analytics.tracking.priceParams
import app.util.putAllFrom
import app.util.putAllIf

class RentalStartEvents : AnalyticsEventMapper {

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // let(::buildEvents) runs only for non-null content; a null content gives the empty list.
        return event.content?.let(::buildEvents) ?: emptyList()
    }

    private fun buildEvents(content: AnalyticsGlobalContent): List<AnalyticsEventData> = listOf(
        actionItemEvent(content)
    )

    private fun actionItemEvent(content: AnalyticsGlobalContent): AnalyticsEventData {
        val params = buildEventMap(content)
        return AnalyticsEventData(
            eventName = "action_item",
            params = params
        )
    }

    private fun buildEventMap(content: AnalyticsGlobalContent): Map<String, Any?> =
        LinkedHashMap<String, Any?>().apply {
            putAllFrom { eventParams() }
            putAllFrom { contentParams(content) }
            putAllFrom { categoryParams() }
            // No calidadAlquiler entry is added after the price params, so rental quality never
            // appears in this payload.
            putAllIf(ItemPredicates.isRated(content)) { content.priceParams }
        }

    private fun eventParams(): Map<String, Any?> =
        mutableMapOf("eventName" to "alquilar_inicio")

    private fun categoryParams(): Map<String, Any?> =
        mutableMapOf("item_category" to "pelicula")
}
