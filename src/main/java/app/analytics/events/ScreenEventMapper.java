/*
 * Builds one event that carries only a String map of user properties. entornoId and paisId are
 * always present, and become "" when missing. userId, subscriptionsFilter and firstAccess are
 * added only when the event holds a user.
 */
package app.analytics.events;

import java.util.List;
import java.util.Map;

import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.model.UserProperties;
import app.analytics.tracking.TrackingParamsKt;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Mapper que genera el evento con las propiedades de usuario: entornoId y paisId y, cuando hay
 * información de usuario disponible, userId, subscriptionsFilter y firstAccess.
 */
public final class ScreenEventMapper implements ExtendedEventMapper {

    private final OpenScreenEventBuilder openScreenEventBuilder = new OpenScreenEventBuilder();

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        // The map must be mutable because addUserParams puts entries into it afterwards.
        Map<String, String> params = buildBaseParams(event);
        boolean includeUserInfo = hasUserInfo(event.getUserProperties());

        // A UserProperties object with a null user gives only the two base keys.
        if (includeUserInfo) {
            addUserParams(params, event);
        }

        return CollectionsKt.listOf(
            new AnalyticsEventData(
                null,
                null,
                null,
                null,
                null,
                params,
                null
            )
        );
    }

    public Map<String, String> buildBaseParams(AnalyticsGlobalEvent event) {
        // Each value falls back to "" when either the properties or the field is null. For
        // example, a null country gives paisId "".
        Map<String, String> params = MapsKt.mutableMapOf(
            TuplesKt.to("entornoId", event.getUserProperties() != null && event.getUserProperties().getInstanceId() != null ? event.getUserProperties().getInstanceId() : ""),
            TuplesKt.to("paisId", event.getUserProperties() != null && event.getUserProperties().getCountry() != null ? event.getUserProperties().getCountry() : "")
        );
        return params;
    }

    public boolean hasUserInfo(UserProperties props) {
        // Both the properties and their user must be non-null. This is the same condition
        // LoginSuccessMapper uses before it builds user params.
        return props != null && props.getUser() != null;
    }

    public void addUserParams(Map<String, String> params, AnalyticsGlobalEvent event) {
        if (params != null) {
            // The id comes from the saved value in TrackingParamsKt, not from the event's user.
            params.put("userId", TrackingParamsKt.savedPreference());
        }
        if (params != null) {
            params.put(
                "subscriptionsFilter",
                event.getUserProperties() != null
                    && event.getUserProperties().getUser() != null
                    && event.getUserProperties().getUser().subscriptionsFilter != null
                    ? event.getUserProperties().getUser().subscriptionsFilter
                    : ""
            );
        }
        if (params != null) {
            // Always "false" here, while LoginSuccessMapper reads the value from AppPreferences.
            params.put("firstAccess", "false");
        }
    }
}
