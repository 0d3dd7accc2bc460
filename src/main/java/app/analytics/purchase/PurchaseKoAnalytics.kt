/*
 * Reports a failed subscription purchase as a single action_item event, or as nothing when the
 * event has no subscription. The params map is built by handing putAllFrom, in order, the
 * suscripcion_purchase_ko tag, the item params, the price params and the subscription's error code
 * and description.
 */
package app.analytics.purchase

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.AnalyticsGlobalSubscription
import app.analytics.tracking.itemParams
import app.analytics.tracking.priceParams
import app.util.putAllFrom

class PurchaseKoAnalytics : AnalyticsEventMapper {

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return event.subscription?.let { subscription ->
            subscription.eventsFor()
        } ?: emptyList()
    }


    //------------------------------------------------------
    // Private methods
    //------------------------------------------------------
    private fun AnalyticsGlobalSubscription.eventsFor(): List<AnalyticsEventData> {
        return listOf(
            AnalyticsEventData("action_item",koParams(this)),
        )
    }

    /**
     * Values are typed Any? here because errorParams returns a map whose values may be null.
     */
    private fun koParams(subscription: AnalyticsGlobalSubscription): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            putAllFrom { defaultParams() }
            putAllFrom { subscription.itemParams }
            putAllFrom { subscription.priceParams }
            putAllFrom { subscription.errorParams() }
        }
    }

    /**
     * Declared locally as an extension on the subscription, this reads errorCode and
     * errorDescription into the keys errorCodigo and errorDescriptivo.
     */
    private fun AnalyticsGlobalSubscription.errorParams(): Map<String, Any?> {
        return mutableMapOf(
            "errorCodigo" to errorCode,
            "errorDescriptivo" to errorDescription
        )
    }

    private fun defaultParams(): Map<String, Any> {
        return mutableMapOf(
            "eventName" to "suscripcion_purchase_ko"
        )
    }
}
