package app.analytics.events;

import java.util.List;

import app.analytics.model.AnalyticsGlobalEvent;
import kotlin.collections.CollectionsKt;

/**
 * Mapper encargado de transformar eventos de Login a eventos de analítica.
 *
 * Usa OpenScreenEventBuilder para la parte de openScreen.
 */
public final class LoginScreenMapper implements ExtendedEventMapper {

    public final OpenScreenEventBuilder openScreenEventBuilder = new OpenScreenEventBuilder();

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        // Each call yields a screen view "login_inicio", then openScreen with section "login". The
        // event's type is not consulted.
        return CollectionsKt.listOf(
            new AnalyticsEventData(
                null,
                null,
                null,
                "login_inicio",
                event.getActivity(),
                null,
                null
            ),
            buildScreenEvent("login_inicio", "login")
        );
    }

    /* Delegates to OpenScreenEventBuilder */
    public AnalyticsEventData buildScreenEvent(String screenName, String section) {
        return openScreenEventBuilder.buildOpenScreenEvent(screenName, section);
    }
}
