package app.analytics.events;

import java.util.List;

import app.analytics.model.AnalyticsGlobalEvent;
import kotlin.collections.CollectionsKt;

/**
 * Mapper encargado de transformar eventos Panic a eventos de analítica.
 *
 * Usa OpenScreenEventBuilder para la parte de openScreen.
 */
public final class PanicScreenMapper implements ExtendedEventMapper {

    public final OpenScreenEventBuilder openScreenEventBuilder = new OpenScreenEventBuilder();

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        // Each call yields a screen view "panico" with the activity, then openScreen with screen
        // and section both "panico".
        return CollectionsKt.listOf(
            new AnalyticsEventData(
                null,
                null,
                null,
                "panico",
                event.getActivity(),
                null,
                null
            ),
            buildScreenEvent("panico", "panico")
        );
    }

    /* Delegates to OpenScreenEventBuilder */
    public AnalyticsEventData buildScreenEvent(String screenName, String section) {
        return openScreenEventBuilder.buildOpenScreenEvent(screenName, section);
    }
}
