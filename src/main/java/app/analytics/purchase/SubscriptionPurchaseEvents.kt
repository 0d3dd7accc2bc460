package app.analytics.purchase

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.AnalyticsGlobalSubscription
import app.analytics.tracking.valueParams
import app.analytics.tracking.itemParams
import app.analytics.tracking.priceParams
import app.util.putAllFrom

/**
 * Subscription Purchase Events Mapper
 * 
 * Detalle de eventos:
 * - Entrada: AnalyticsGlobalEvent con subscription y transactionId
 * - Lógica: Construye múltiples eventos específicos de suscripciones
 * - Salida: action_item + ecommerce_purchase + suscripcion_ecommerce_purchase + evento con PurchaseInAppData
 * - Eventos generados:
 *   • action_item: eventName "suscripcion_purchase_ok", parámetros de la suscripción y transaction_id con prefijo "sus_"
 *   • ecommerce_purchase: transaction_id con prefijo "sus_" y detalles de la suscripción
 *   • suscripcion_ecommerce_purchase: evento sin parámetros
 *   • PurchaseInAppData: producto "suscription" con el precio de la suscripción en "brl"
 */
class SubscriptionPurchaseEvents : AnalyticsEventMapper {

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // Without a subscription no events are produced at all, even when a transactionId is
        // present.
        val subscription = event.subscription ?: return emptyList()
        return buildEvents(subscription, event.transactionId)
    }

    /**
     * Always four entries, in this order: action_item, ecommerce_purchase,
     * suscripcion_ecommerce_purchase, then the purchase-data event.
     */
    private fun buildEvents(
        subscription: AnalyticsGlobalSubscription,
        transactionId: String?
    ): List<AnalyticsEventData> = listOf(
        actionItemEvent(subscription, transactionId),
        ecommercePurchase(subscription, transactionId),
        suscripcionEcommercePurchase(),
        firebasePurchase(subscription)
    )



    private fun actionItemEvent(
        subscription: AnalyticsGlobalSubscription,
        transactionId: String?
    ): AnalyticsEventData {
        val eventData = actionItemParams(subscription, transactionId)
        
        return AnalyticsEventData(
            eventName = "action_item",
            params = eventData
        )
    }

    private fun ecommercePurchase(
        subscription: AnalyticsGlobalSubscription,
        transactionId: String?
    ): AnalyticsEventData {
        val eventData = ecommerceParams(subscription, transactionId)

        return AnalyticsEventData(
            eventName = "ecommerce_purchase",
            params = eventData
        )
    }


    private fun suscripcionEcommercePurchase(): AnalyticsEventData {
        // Evento sin parámetros
        return AnalyticsEventData(
            eventName = "suscripcion_ecommerce_purchase"
        )
    }

    /**
     * This event is built with purchase data only and no eventName or parameters.
     */
    private fun firebasePurchase(
        subscription: AnalyticsGlobalSubscription
    ): AnalyticsEventData {
        // Evento de compra usando PurchaseInAppData
        val purchaseData = suscriptionEvent(subscription)
        
        return AnalyticsEventData(
            purchaseInApp = purchaseData
        )
    }

    /**
     * Keys are inserted in this order, and LinkedHashMap keeps that order when iterated. Here
     * transaction_id comes last.
     */
    private fun actionItemParams(
        subscription: AnalyticsGlobalSubscription,
        transactionId: String?
    ): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
        putAllFrom { baseParams() }
        putAllFrom { subscription.itemParams }
        putAllFrom { subscription.priceParams }
        putAllFrom { transactionParams(transactionId) }
    }

    /**
     * Same sources as action_item but transaction_id is inserted first, and valueParams is
     * used instead of priceParams.
     */
    private fun ecommerceParams(
        subscription: AnalyticsGlobalSubscription,
        transactionId: String?
    ): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
        putAllFrom { transactionParams(transactionId) }
        putAllFrom { subscription.itemParams }
        putAllFrom { subscription.valueParams }
    }

    private fun baseParams(): Map<String, Any?> = mutableMapOf(
        "eventName" to "suscripcion_purchase_ok"
    )


    /**
     * A null transactionId still yields the key with the bare prefix "sus_". For example, "123"
     * becomes "sus_123".
     */
    private fun transactionParams(transactionId: String?): Map<String, Any?> = mutableMapOf(
        "transaction_id" to "sus_${transactionId ?: ""}"
    )

    /**
     * Quantity, product id and currency are fixed here. Only the price comes from the
     * subscription, passed through unchanged.
     */
    private fun suscriptionEvent(subscription: AnalyticsGlobalSubscription): PurchaseInAppData =
        PurchaseInAppData(
            quantity = 1,
            productId = "suscription",
            productPrice = subscription.price,
            currency = "brl")
}
