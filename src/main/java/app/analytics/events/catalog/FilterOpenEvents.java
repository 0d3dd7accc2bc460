/*
 * Produces a single "interaccion" event for opening the filter. Its parameters are the same fixed
 * eventName, eventCategory and eventAction strings on every call.
 */
package app.analytics.events.catalog;

import app.analytics.events.AnalyticsEventData;
import app.analytics.events.AnalyticsEventMapper;
import app.analytics.events.OpenScreenEventBuilder;
import app.analytics.model.AnalyticsGlobalEvent;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class FilterOpenEvents implements AnalyticsEventMapper {

    public FilterOpenEvents() {
        new OpenScreenEventBuilder();
    }

    @NotNull
    @Override
    public List<AnalyticsEventData> mapToEvents(@NotNull AnalyticsGlobalEvent event) {
        // The incoming event is not read, so the output never depends on its content, screen or
        // user.
        AnalyticsEventData interactionData = new AnalyticsEventData("interaccion", buildFilterOpenParams(), null, null, null, null, null);
        return CollectionsKt.listOf(interactionData);
    }

    public final Map<String, String> buildFilterOpenParams() {
        // All three values are constants, so the map holds only strings. A new mutable map is
        // built per call, so changing one event's map leaves the others alone.
        Pair[] filterOpenParams = new Pair[3];
        filterOpenParams[0] = TuplesKt.to("eventName", "filtro_abrir");
        filterOpenParams[1] = TuplesKt.to("eventCategory", "filtro");
        filterOpenParams[2] = TuplesKt.to("eventAction", "abrir");
        return MapsKt.mutableMapOf(filterOpenParams);
    }
}
