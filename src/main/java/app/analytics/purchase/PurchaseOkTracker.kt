/*
 * Maps a successful rental to four analytics events: an "action_item" event with ordered content,
 * category, optional price, quality and transaction parameters; an "ecommerce_purchase" event with
 * item id, name, price in brl and the transaction; a bare "alquilar_ecommerce_purchase" event; and
 * an in-app purchase record. Both parameterised events share one transaction id built by
 * transactionParams, and nothing is emitted when content is null.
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

class PurchaseOkTracker : AnalyticsEventMapper {

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // The event's transactionId is used as the internal transaction id. Null content gives no
        // events.
        return event.content?.let {
            // The list order is fixed: action item, ecommerce purchase, named event, then the
            // in-app purchase.
            purchaseItems(
                content = it,
                internalTransactionId = event.transactionId
            )
        }.orEmpty()
    }

    /**
     * Evento estandar de compra e in-app purchase.
     */
    private fun purchaseItems(
        content: AnalyticsGlobalContent,
        internalTransactionId: String?
    ) = listOf(
        AnalyticsEventData(
            "action_item",
            ecommerceParams(
                content = content,
                internalTransactionId = internalTransactionId
            )
        ),
        AnalyticsEventData(
            "ecommerce_purchase",
            itemParams(
                content = content,
                internalTransactionId = internalTransactionId
            )
        ),
        AnalyticsEventData("alquilar_ecommerce_purchase"),
        AnalyticsEventData(
            purchaseInApp = movieAction(content)
        )
    )

    private fun ecommerceParams(
        content: AnalyticsGlobalContent,
        internalTransactionId: String?
    ): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
        putAllFrom { eventParams() }
        putAllFrom { trackingContentParams(content) }
        putAllFrom { categoryParams() }
        putAllIf(ItemPredicates.isRated(content)) { content.priceParams }
        putAllFrom { qualityParams(content) }
        putAllFrom { transactionParams(internalTransactionId) }
    }

    /**
     * Unlike ecommerceParams, "value" is always included, so content whose price was never set
     * sends -1.0.
     */
    private fun itemParams(
        content: AnalyticsGlobalContent,
        internalTransactionId: String?
    ): Map<String, Any?> = mutableMapOf<String, Any?>(
        "item_category" to "pelicula",
        "item_id" to content.id,
        "item_name" to content.title,
        "currency" to "brl",
        "value" to content.price
    ).apply {
        // Appends transaction_id after the five fixed keys.
        putAllFrom { transactionParams(internalTransactionId) }
    }

    private fun eventParams(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("eventName", "alquilar_purchase_ok")
    }

    private fun categoryParams(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("item_category", "pelicula")
    }

    private fun qualityParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            put("calidadAlquiler", content.priceQuality)
        }

    private fun transactionParams(
        internalTransactionId: String?
    ): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        // A null id becomes empty, so the value is never null; for example, null gives "alq_" and
        // "123" gives "alq_123".
        val transactionId = internalTransactionId.orEmpty()
        put("transaction_id", "alq_$transactionId")
    }

    /**
     * The product id is the provider prefixed with "movie_", so provider "abc" gives "movie_abc".
     * Quantity is always one, and the price is sent as stored, without the rated check used in
     * ecommerceParams.
     */
    private fun movieAction(content: AnalyticsGlobalContent) = PurchaseInAppData(
        quantity = 1,
        productId = "movie_${content.provider}",
        productPrice = content.price,
        currency = "brl"
    )
}
