package app.analytics.events;

import java.util.List;

import app.analytics.model.AnalyticsGlobalEvent;
import kotlin.collections.CollectionsKt;

/**
 * Mapper encargado de transformar eventos Home a eventos de analítica.
 *
 * Usa OpenScreenEventBuilder para la parte de openScreen.
 */
public final class HomeScreenMapper implements ExtendedEventMapper {

    public final OpenScreenEventBuilder openScreenEventBuilder = new OpenScreenEventBuilder();

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        // Each event yields two entries: a screen view named "home" with the activity, then
        // openScreen with screen and section both "home".
        return CollectionsKt.listOf(
            new AnalyticsEventData(
                null,
                null,
                null,
                "home",
                event.getActivity(),
                null,
                null
            ),
            buildScreenEvent("home", "home")
        );
    }

    /* Delegates to OpenScreenEventBuilder */
    public AnalyticsEventData buildScreenEvent(String screenName, String section) {
        return openScreenEventBuilder.buildOpenScreenEvent(screenName, section);
    }
}
