/*
 * Maps a global event carrying subscription data into one "interaccion" event for a cancellation,
 * labelled with the subscription name. mapToEvents checks for the subscription, buildCancelEvents
 * wraps the single event, and buildCancelParams supplies its fixed category and action.
 */
package app.analytics.purchase;

import app.analytics.events.AnalyticsEventData;
import app.analytics.events.AnalyticsEventMapper;
import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.model.AnalyticsGlobalSubscription;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Map a global event into
 * events appropriate to track:
 * - Subscription cancel (Interaction)
 */
public final class SubscriptionCancelEvents implements AnalyticsEventMapper {

    @NotNull
    @Override
    public List<AnalyticsEventData> mapToEvents(@NotNull AnalyticsGlobalEvent event) {
        AnalyticsGlobalSubscription subscriptionInfo = event.getSubscription();
        List<AnalyticsEventData> events;
        // Without subscription data no event is sent at all, so the result is an empty list rather
        // than an event with null parameters.
        if (subscriptionInfo != null && (events = buildCancelEvents(subscriptionInfo)) != null) {
            return events;
        }
        return CollectionsKt.emptyList();
    }

    public final Map<String, Object> buildCancelParams(AnalyticsGlobalSubscription subscriptionInfo) {
        Pair[] cancelParams = new Pair[4];
        cancelParams[0] = TuplesKt.to("eventName", "suscripcion_cancelar");
        cancelParams[1] = TuplesKt.to("eventCategory", "suscripcion");
        cancelParams[2] = TuplesKt.to("eventAction", "cancelar");
        // Only eventLabel depends on the subscription. For example, a subscription named "Basic"
        // gives eventLabel=Basic beside the three fixed keys.
        cancelParams[3] = TuplesKt.to("eventLabel", subscriptionInfo.getName());
        return MapsKt.mutableMapOf(cancelParams);
    }

    public final List<AnalyticsEventData> buildCancelEvents(AnalyticsGlobalSubscription subscriptionInfo) {
        AnalyticsEventData cancelData = new AnalyticsEventData("interaccion", buildCancelParams(subscriptionInfo), null, null, null, null, null);
        return CollectionsKt.listOf(cancelData);
    }
}
