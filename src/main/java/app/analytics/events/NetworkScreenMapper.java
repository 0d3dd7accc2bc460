package app.analytics.events;

import java.util.List;

import app.analytics.model.AnalyticsGlobalEvent;
import kotlin.collections.CollectionsKt;

/**
 * Mapper encargado de transformar eventos Network a eventos de analítica.
 *
 * Usa OpenScreenEventBuilder para la parte de openScreen.
 */
public final class NetworkScreenMapper implements ExtendedEventMapper {

    public final OpenScreenEventBuilder openScreenEventBuilder = new OpenScreenEventBuilder();

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        // Each call yields a screen view "network_home" with the activity, then openScreen with
        // section "network".
        return CollectionsKt.listOf(
            new AnalyticsEventData(
                null,
                null,
                null,
                "network_home",
                event.getActivity(),
                null,
                null
            ),
            buildScreenEvent("network_home", "network")
        );
    }

    /* Delegates to OpenScreenEventBuilder */
    public AnalyticsEventData buildScreenEvent(String screenName, String section) {
        return openScreenEventBuilder.buildOpenScreenEvent(screenName, section);
    }
}
