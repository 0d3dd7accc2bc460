/*
 * Builds the shared "openScreen" event that the screen mappers reuse. Its mapToEvents falls back
 * to the interface's default implementation.
 */
package app.analytics.events;

import java.util.List;
import java.util.Map;

import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.tracking.TrackingParamsKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Construye el evento openScreen. Lo reutilizan varios mappers internamente.
 */
public final class OpenScreenEventBuilder implements ExtendedEventMapper {

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        // DefaultImpls is the class that holds a Kotlin interface's default methods, so this runs
        // the inherited ExtendedEventMapper behaviour.
        return ExtendedEventMapper.DefaultImpls.mapToEvents(this, event);
    }

    public AnalyticsEventData buildOpenScreenEvent(String screenName, String section) {
        // Day type, orientation and connection type are read at call time. So
        // buildOpenScreenEvent("home", "home") reflects the device's state at that moment, beside
        // the given screenName and seccion.
        Map<String, Object> params = MapsKt.mutableMapOf(
            TuplesKt.to("screenName", screenName),
            TuplesKt.to("seccion", section),
            TuplesKt.to("tipoDia", TrackingParamsKt.weekdayType()),
            TuplesKt.to("orientacion", TrackingParamsKt.orientationLabel()),
            TuplesKt.to("tipoConexion", TrackingParamsKt.connectionType())
        );

        return new AnalyticsEventData(
            "openScreen",
            params,
            null,
            null,
            null,
            null,
            null
        );
    }
}
