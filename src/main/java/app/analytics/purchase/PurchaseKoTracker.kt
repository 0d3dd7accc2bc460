/*
 * Turns an analytics event into a single failed-rental "action_item" event. Its parameters combine
 * shared content fields, a fixed category, optional price fields, rental quality, and the error
 * code and description. mapToEvents is the entry point, and contentParams builds the ordered
 * parameter map from small helper maps.
 */
package app.analytics.purchase

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalContent
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.ItemPredicates
import app.analytics.tracking.contentParams as trackingContentParams
import app.analytics.tracking.priceParams
import app.util.putAllFrom
import app.util.putAllIf

class PurchaseKoTracker : AnalyticsEventMapper {

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // An event with null content yields an empty list rather than an event without item data.
        return event.content?.let { actionItemEvents(it) }.orEmpty()
    }

    /**
     * Evento de fallo de alquiler con detalle de item y error.
     */
    private fun actionItemEvents(content: AnalyticsGlobalContent) = listOf(
        AnalyticsEventData(
            "action_item",
            contentParams(content)
        )
    )

    /**
     * LinkedHashMap keeps keys in insertion order, so the parameters appear in the order of the
     * calls below.
     */
    private fun contentParams(content: AnalyticsGlobalContent): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
        putAllFrom { eventParams() }
        putAllFrom { trackingContentParams(content) }
        putAllFrom { categoryParams() }
        // Price params are included only when the content is rated.
        putAllIf(ItemPredicates.isRated(content)) { content.priceParams }
        putAllFrom { qualityParams(content) }
        putAllFrom { errorParams(content) }
    }

    private fun eventParams(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("eventName", "alquilar_purchase_ko")
    }

    private fun categoryParams(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("item_category", "pelicula")
    }

    private fun qualityParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            put("calidadAlquiler", content.priceQuality)
        }

    private fun errorParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            // Empty strings are sent when the content carries no error details, since both fields
            // default to empty.
            put("errorCodigo", content.errorCode)
            put("errorDescriptivo", content.errorDescription)
        }
}
