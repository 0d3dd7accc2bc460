/*
 * Maps a channel screen opening to exactly two events. The first carries the section label from
 * channelSection and the event's Activity. The second is an "openScreen" event. Without a channel,
 * both are still returned, but the openScreen event has null parameters.
 */
package app.analytics.events;

import android.app.Activity;

import java.util.List;
import java.util.Map;

import app.analytics.model.AnalyticsGlobalChannel;
import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.tracking.TrackingParamsKt;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Mapper encargado de transformar eventos de apertura de pantalla globales a eventos de analítica.
 *
 * Genera el evento de pantalla y el evento openScreen.
 */
public final class OpenScreenMapper implements AnalyticsEventMapper {

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        AnalyticsGlobalChannel channel = event.getChannel();
        // The label comes from channelSection with the channel value, or with null when the event
        // has no channel.
        String screenName = TrackingParamsKt.channelSection(channel != null ? channel.getChannel() : null);
        Activity screenView = event.getActivity();
        AnalyticsEventData screenViewEvent = new AnalyticsEventData(
            null,
                null,
                null,
                screenName,
            screenView,
                null,
                null
        );

        // buildScreenParams reads from the channel directly, so it is only called when a channel
        // exists.
        Map<String, Object> openScreenParams = channel != null
                ? buildScreenParams(screenName, channel)
                : null;
        AnalyticsEventData openScreenEvent = new AnalyticsEventData(
                "openScreen",
            openScreenParams,
                null,
                null,
                null,
                null,
                null
        );

        return CollectionsKt.listOf(screenViewEvent, openScreenEvent);
    }

    /**
     * Unlike OpenScreenEventBuilder, seccion here comes from channelType of the channel value, not
     * from a caller-supplied string. The map also adds navegacion, taken from the channel's
     * navigation type.
     */
    public Map<String, Object> buildScreenParams(String screenName, AnalyticsGlobalChannel channel) {
        return MapsKt.mutableMapOf(
            TuplesKt.to("screenName", screenName),
            TuplesKt.to("seccion", TrackingParamsKt.channelType(channel.getChannel())),
            TuplesKt.to("tipoDia", TrackingParamsKt.weekdayType()),
            TuplesKt.to("orientacion", TrackingParamsKt.orientationLabel()),
            TuplesKt.to("tipoConexion", TrackingParamsKt.connectionType()),
            TuplesKt.to("navegacion", channel.getNavigationType())
        );
    }
}
