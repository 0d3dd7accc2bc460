/*
 * Turns a rental begin-checkout analytics event into three tracking events, or into none when the
 * event has no content. The same content feeds two builders. buildEventMap assembles the ordered
 * action_item payload from the shared content and price helpers plus fixed rental values.
 * itemDetailParams supplies the begin_checkout item fields, and the third event carries only its
 * name. The mapper keeps no state between calls.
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

/**
 * Rental Checkout Events Mapper
 * 
 * Detalle de eventos:
 * - Entrada: AnalyticsGlobalEvent con content
 * - Lógica: Construye múltiples eventos específicos de alquiler con begin checkout
 * - Salida: action_item + begin_checkout + alquilar_begin_checkout
 * - Eventos generados:
 *   • action_item: Evento principal con eventName y category para acciones de usuario
 *   • begin_checkout: Evento con item_name, item_id, currency y value
 *   • alquilar_begin_checkout: Evento sin parámetros
 */
class RentalCheckoutEvents : AnalyticsEventMapper {

    /**
     * Null content returns an empty list at once, so a partial set of these events is never
     * emitted.
     */
    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return event.content?.let { content ->
            buildEvents(content)
        } ?: emptyList()
    }

    /**
     * The list order is fixed: action_item first, then begin_checkout, then
     * alquilar_begin_checkout.
     */
    private fun buildEvents(content: AnalyticsGlobalContent): List<AnalyticsEventData> = listOf(
        actionItemEvent(content),
        beginCheckoutEvent(content),
        alquilarBeginCheckoutEvent()
    )

    private fun actionItemEvent(content: AnalyticsGlobalContent): AnalyticsEventData {
        val eventData = buildEventMap(content)

        return AnalyticsEventData(
            eventName = "action_item",
            params = eventData
        )
    }

    private fun beginCheckoutEvent(content: AnalyticsGlobalContent): AnalyticsEventData {
        val eventData = itemDetailParams(content)

        return AnalyticsEventData(
            eventName = "begin_checkout",
            params = eventData
        )
    }

    private fun alquilarBeginCheckoutEvent(): AnalyticsEventData {
        // Evento sin parámetros
        return AnalyticsEventData(
            eventName = "alquilar_begin_checkout"
        )
    }

    /**
     * Category and currency are constants here, while id, title and price are copied from content
     * without conversion; mutableMapOf keeps this key order.
     */
    private fun itemDetailParams(content: AnalyticsGlobalContent): Map<String, Any?> = mutableMapOf(
        "item_category" to "pelicula",
        "item_id" to content.id,
        "item_name" to content.title,
        "currency" to "brl",
        "value" to content.price
    )

    /**
     * LinkedHashMap keeps keys in first-insertion order, so eventName leads the action_item
     * payload and the rental quality entry is added after the others.
     */
    private fun buildEventMap(content: AnalyticsGlobalContent): Map<String, Any?> =
        LinkedHashMap<String, Any?>().apply {
            putAllFrom { eventParams() }
            putAllFrom { contentParams(content) }
            putAllFrom { categoryParams() }
            // The isRated result is the condition handed to putAllIf for the shared price params,
            // while the rental quality on the next line is added without any condition.
            putAllIf(ItemPredicates.isRated(content)) { content.priceParams }
            putAllFrom { rentalQualityParams(content) }
        }

    /**
     * Here the action_item eventName is alquilar_pago, which differs from alquilar_begin_checkout,
     * the name of the third event.
     */
    private fun eventParams(): Map<String, Any?> = mutableMapOf(
        "eventName" to "alquilar_pago"
    )

    private fun categoryParams(): Map<String, Any?> = mutableMapOf(
        "item_category" to "pelicula"
    )

    private fun rentalQualityParams(content: AnalyticsGlobalContent): Map<String, Any?> = mutableMapOf(
        "calidadAlquiler" to content.priceQuality)
}
