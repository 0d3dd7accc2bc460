/*
 * Expands a subscription event into action_item, add_to_cart and suscripcion_add_to_cart events,
 * in that order, or into an empty list when the event has no subscription. The flow matches
 * CheckoutAnalytics except for the second event's name and the eventName tag on action_item.
 */
package app.analytics.purchase

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.AnalyticsGlobalSubscription
import app.analytics.tracking.valueParams
import app.analytics.tracking.itemParams
import app.analytics.tracking.priceParams
import app.util.putAllFrom

class PurchaseAnalytics : AnalyticsEventMapper {

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // Without a subscription, no events are emitted.
        return event.subscription?.let { subscription ->
            subscription.eventsFor()
        } ?: emptyList()
    }

    //------------------------------------------------------
    // Private methods
    //------------------------------------------------------
    private fun AnalyticsGlobalSubscription.eventsFor(): List<AnalyticsEventData> {
        // The third event gets only a name, and that name matches the eventName tag that
        // defaultParams puts on action_item.
        return listOf(
            AnalyticsEventData("action_item",actionItemParams(this)),
            AnalyticsEventData("add_to_cart", addToCartParams(this)),
            AnalyticsEventData("suscripcion_add_to_cart")
        )
    }

    private fun actionItemParams(subscription: AnalyticsGlobalSubscription): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // defaultParams goes in before the item and price params, giving action_item the
            // eventName suscripcion_add_to_cart.
            putAllFrom { defaultParams() }
            putAllFrom {
                subscription.itemParams
            }
            putAllFrom { subscription.priceParams }
        }
    }

    /**
     * Unlike action_item, this has no eventName key and uses valueParams instead of
     * priceParams.
     */
    private fun addToCartParams(subscription: AnalyticsGlobalSubscription): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            putAllFrom {
                subscription.itemParams
            }
            putAllFrom { subscription.valueParams }
        }
    }

    private fun defaultParams(): Map<String, Any> {
        return mutableMapOf(
            "eventName" to "suscripcion_add_to_cart"
        )
    }
}
