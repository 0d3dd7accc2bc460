/*
 * Turns a subscription-page event into four events in order: a screen view bound to the activity,
 * an open-screen event in section "suscripcion", a bare "suscripcion_detalle" event and a
 * "view_item" event that describes the offer. The first two share the screen name "suscripcion_"
 * followed by the subscription name. An event without a subscription yields an empty list.
 */
package app.analytics.events

import android.app.Activity
import app.analytics.model.AnalyticsGlobalEvent
import app.analytics.model.AnalyticsGlobalSubscription
import app.analytics.tracking.priceParams
import app.util.putAllFrom

/**
 * Builds the subscription-detail tracking events emitted when a
 * subscription offer page is opened.
 */
internal class SubscriptionEventBuilder : ExtendedEventMapper {

    private val factory = OpenScreenEventBuilder()

    override fun mapToEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.subscription?.let { buildSubscriptionEvents(it, event.activity) } ?: emptyList()

    private fun buildSubscriptionEvents(
        subscription: AnalyticsGlobalSubscription,
        activity: Activity?,
    ) = subscriptionPageName(subscription).let { screenName ->
        listOf(
            AnalyticsEventData(screenName = screenName, activity = activity),
            createEvent(screenName, "suscripcion"),
            AnalyticsEventData("suscripcion_detalle"),
            AnalyticsEventData("view_item", buildSubscriptionParams(subscription)),
        )
    }

    private fun subscriptionPageName(subscription: AnalyticsGlobalSubscription): String =
        String.format("suscripcion_%s", subscription.name)

    /**
     * Booleans become "si" or "no", so a subscribed offer without a purchase button has suscrito
     * "si" and botonContratar "no". Price fields are added last, after the pn_suscripcion flag.
     */
    private fun buildSubscriptionParams(
        subscription: AnalyticsGlobalSubscription,
    ): Map<String, Any?> = buildMap {
        put("item_category", "suscripcion")
        put("item_id", subscription.id)
        put("item_name", subscription.name)
        put("botonContratar", if (subscription.purchaseButton) "si" else "no")
        put("suscrito", if (subscription.subscribed) "si" else "no")
        put("numeroCanales", subscription.numberOfChannels)
        put("pn_suscripcion", "1")
        putAllFrom { subscription.priceParams }
    }

    /**
     * Delegates to the shared OpenScreenEventBuilder; buildSubscriptionEvents calls it with the
     * section "suscripcion".
     */
    fun createEvent(screenName: String, section: String): AnalyticsEventData =
        factory.buildOpenScreenEvent(screenName, section)
}
