/*
 * Maps EPG screen types to analytics events. EPG gives two events: a "guia tv_home" event with the
 * event's Activity, then an openScreen event from the shared OpenScreenEventBuilder with section
 * "guia tv". EPG_NON_OTT gives one "view_item_list" event with eventName "epg_non_ott". A null or
 * other type gives an empty list.
 */
package app.analytics.events;

import java.util.List;

import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.model.ScreenName;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Mapper encargado de transformar eventos EPG a eventos de analítica.
 *
 * Usa OpenScreenEventBuilder para la parte de openScreen.
 */
public final class EpgScreenMapper implements ExtendedEventMapper {

    public final OpenScreenEventBuilder openScreenEventBuilder = new OpenScreenEventBuilder();

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        ScreenName screenName = event.getEventType();
        // Guards the switch, which would throw NullPointerException on a null enum.
        if (screenName != null) {
            switch (screenName) {
                case EPG:
                    // The order is fixed: the labelled event with the Activity comes first, then
                    // the openScreen event.
                    return CollectionsKt.listOf(
                        new AnalyticsEventData(
                            null,
                            null,
                            null,
                            "guia tv_home",
                            event.getActivity(),
                            null,
                            null
                        ),
                        buildScreenEvent("guia tv_home", "guia tv")
                    );
                // This case builds no openScreen event and does not use the Activity.
                case EPG_NON_OTT:
                    return CollectionsKt.listOf(
                        new AnalyticsEventData(
                            "view_item_list",
                            MapsKt.mapOf(TuplesKt.to("eventName", "epg_non_ott")),
                            null,
                            null,
                            null,
                            null,
                            null
                        )
                    );
                default:
                    break;
            }
        }
        return CollectionsKt.emptyList();
    }

    /* Delegates to OpenScreenEventBuilder */
    public AnalyticsEventData buildScreenEvent(String screenName, String section) {
        // For EPG this is called as ("guia tv_home", "guia tv"). It yields an "openScreen" event
        // whose screenName and seccion hold those two strings.
        return openScreenEventBuilder.buildOpenScreenEvent(screenName, section);
    }
}
