/*
 * Maps a global event carrying subscription data into one "action_item" event marking the start of
 * a subscription. mapToEvents checks for the subscription, buildStartEvents wraps the single
 * event, and buildStartParams fills the item keys from the subscription's id and name.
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
 * - Subscription start (action item)
 */
public final class SubscriptionStartEvents implements AnalyticsEventMapper {

    @NotNull
    @Override
    public List<AnalyticsEventData> mapToEvents(@NotNull AnalyticsGlobalEvent event) {
        AnalyticsGlobalSubscription subscriptionInfo = event.getSubscription();
        List<AnalyticsEventData> events;
        // Missing subscription data gives an empty list, so no start event is sent.
        if (subscriptionInfo != null && (events = buildStartEvents(subscriptionInfo)) != null) {
            return events;
        }
        return CollectionsKt.emptyList();
    }

    public final Map<String, Object> buildStartParams(AnalyticsGlobalSubscription subscriptionInfo) {
        Pair[] startParams = new Pair[4];
        // Unlike the cancel event, this one uses item_category, item_id and item_name keys instead
        // of eventCategory and eventLabel.
        startParams[0] = TuplesKt.to("eventName", "suscripcion_inicio");
        startParams[1] = TuplesKt.to("item_category", "suscripcion");
        // The int id is boxed, so id 12 and name "Basic" give item_id=12 and item_name=Basic.
        startParams[2] = TuplesKt.to("item_id", Integer.valueOf(subscriptionInfo.getId()));
        startParams[3] = TuplesKt.to("item_name", subscriptionInfo.getName());
        return MapsKt.mutableMapOf(startParams);
    }

    public final List<AnalyticsEventData> buildStartEvents(AnalyticsGlobalSubscription subscriptionInfo) {
        AnalyticsEventData startData = new AnalyticsEventData("action_item", buildStartParams(subscriptionInfo), null, null, null, null, null);
        return CollectionsKt.listOf(startData);
    }
}
