/*
 * Maps a global event to one "interaccion" event describing a detail interaction, with the content
 * title as eventLabel.
 */
package app.analytics.events.interaction;

import app.analytics.events.AnalyticsEventData;
import app.analytics.events.AnalyticsEventMapper;
import app.analytics.events.OpenScreenEventBuilder;
import app.analytics.model.AnalyticsGlobalContent;
import app.analytics.model.AnalyticsGlobalEvent;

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
 * - Item Detail (interaction)
 */
public final class InteractionDetailEvents implements AnalyticsEventMapper {

    public InteractionDetailEvents() {
        new OpenScreenEventBuilder();
    }

    @NotNull
    @Override
    public List<AnalyticsEventData> mapToEvents(@NotNull AnalyticsGlobalEvent event) {
        AnalyticsGlobalContent content = event.getContent();
        // Unlike PlayEvents, missing content still yields an event, only with null parameters, so
        // the returned list always has exactly one entry.
        Map<String, ? extends Object> detailParams = content != null ? buildDetailParams(content) : null;
        AnalyticsEventData interactionData = new AnalyticsEventData("interaccion", detailParams, null, null, null, null, null);
        return CollectionsKt.listOf(interactionData);
    }

    public final Map<String, Object> buildDetailParams(AnalyticsGlobalContent item) {
        Pair[] detailParams = new Pair[4];
        // eventName, eventCategory and eventAction are fixed for this mapper. Only eventLabel
        // varies, and it is taken from the content title.
        detailParams[0] = TuplesKt.to("eventName", "interaccion_detalle");
        detailParams[1] = TuplesKt.to("eventCategory", "interaccion");
        detailParams[2] = TuplesKt.to("eventAction", "detalle");
        // eventLabel comes from getTitle, so content built by setVodItem, which sets only a title,
        // still fills this parameter.
        detailParams[3] = TuplesKt.to("eventLabel", item.getTitle());
        return MapsKt.mutableMapOf(detailParams);
    }
}
