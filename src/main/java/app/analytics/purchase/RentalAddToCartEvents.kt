/*
 * Turns a rental add-to-cart analytics event into three tracking events, or into none when the
 * event has no content. The same content feeds two builders. buildEventMap assembles the ordered
 * action_item payload from the shared content and price helpers plus fixed rental values.
 * itemDetailParams supplies the add_to_cart item fields, and the third event carries only its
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
 * Rental Add To Cart Events Mapper
 * 
 * Detalle de eventos:
 * - Entrada: AnalyticsGlobalEvent con content
 * - Lógica: Construye múltiples eventos específicos de alquiler con add to cart
 * - Salida: action_item + add_to_cart + alquilar_add_to_cart
 * - Eventos generados:
 *   • action_item: Evento principal con eventName y category para acciones de usuario
 *   • add_to_cart: Evento con item_name, item_id, currency y value
 *   • alquilar_add_to_cart: Evento sin parámetros
 */
class RentalAddToCartEvents : AnalyticsEventMapper {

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
     * The list order is fixed: action_item first, then add_to_cart, then alquilar_add_to_cart.
     */
    private fun buildEvents(content: AnalyticsGlobalContent): List<AnalyticsEventData> = listOf(
        actionItemEvent(content),
        addToCartEvent(content),
        alquilarAddToCartEvent()
    )

    private fun actionItemEvent(content: AnalyticsGlobalContent): AnalyticsEventData {
        val eventData = buildEventMap(content)
        
        return AnalyticsEventData(
            eventName = "action_item",
            params = eventData
        )
    }

    private fun addToCartEvent(content: AnalyticsGlobalContent): AnalyticsEventData {
        val eventData = itemDetailParams(content)

        return AnalyticsEventData(
            eventName = "add_to_cart",
            params = eventData
        )
    }

    private fun alquilarAddToCartEvent(): AnalyticsEventData {
        // Evento sin parámetros
        return AnalyticsEventData(
            eventName = "alquilar_add_to_cart"
        )
    }

    /**
     * Category and currency are constants here, while id, title and price are copied from content
     * without conversion; mutableMapOf keeps this key order.
     */
    private fun itemDetailParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        mutableMapOf(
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
     * This eventName is the same string as the name of the third, parameterless event in
     * buildEvents.
     */
    private fun eventParams(): Map<String, Any?> = mutableMapOf(
        "eventName" to "alquilar_add_to_cart"
    )

    private fun categoryParams(): Map<String, Any?> = mutableMapOf(
        "item_category" to "pelicula"
    )

    private fun rentalQualityParams(content: AnalyticsGlobalContent): Map<String, Any?> = mutableMapOf(
        "calidadAlquiler" to content.priceQuality)
}
