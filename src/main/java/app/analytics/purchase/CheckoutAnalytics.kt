/*
 * Expands a subscription event into three checkout-stage events, in the order action_item,
 * begin_checkout and suscripcion_begin_checkout, or into none when the event has no subscription.
 * Each params map is assembled through putAllFrom from item, price or value params supplied by the
 * tracking extensions.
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

class CheckoutAnalytics : AnalyticsEventMapper {

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // A null subscription yields an empty list rather than events with empty params.
        return event.subscription?.let { subscription ->
            subscription.eventsFor()
        } ?: emptyList()
    }


    //------------------------------------------------------
    // Private methods
    //------------------------------------------------------
    private fun AnalyticsGlobalSubscription.eventsFor(): List<AnalyticsEventData> {
        // The third event is given only its name, with no params argument.
        return listOf(
            AnalyticsEventData("action_item",actionItemParams(this)),
            AnalyticsEventData("begin_checkout", checkoutParams(this)),
            AnalyticsEventData("suscripcion_begin_checkout")
        )
    }

    private fun actionItemParams(subscription: AnalyticsGlobalSubscription): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // defaultParams comes first and tags action_item with eventName suscripcion_pago,
            // which differs from each event name in this list.
            putAllFrom { defaultParams() }
            putAllFrom {
                subscription.itemParams
            }
            putAllFrom { subscription.priceParams }
        }
    }

    /**
     * This has no eventName key. It sends the item params plus valueParams, built the same
     * way as add_to_cart in PurchaseAnalytics.
     */
    private fun checkoutParams(subscription: AnalyticsGlobalSubscription): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            putAllFrom {
                subscription.itemParams
            }
            putAllFrom { subscription.valueParams }
        }
    }

    private fun defaultParams(): Map<String, Any> {
        return mutableMapOf(
            "eventName" to "suscripcion_pago"
        )
    }

}
