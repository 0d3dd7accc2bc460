/*
 * Turns a successful login into four events, always returned in this order. First comes the saved
 * user id. Then come user properties, null when the event has no user. Then a "login" event with
 * the login method. Last, an "interaccion" login_ok event.
 */
package app.analytics.events;

import com.melvero.mca.gvpclient.model.User;

import java.util.List;
import java.util.Map;

import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.tracking.TrackingParamsKt;
import app.config.env.AppPreferences;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class LoginSuccessMapper implements ExtendedEventMapper {

    private final OpenScreenEventBuilder openScreenEventBuilder = new OpenScreenEventBuilder();

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        // Only the third constructor slot is set, and it holds the value from
        // TrackingParamsKt.savedPreference().
        AnalyticsEventData setUserId = new AnalyticsEventData(
            null,
            null,
            TrackingParamsKt.savedPreference(),
            null,
            null,
            null,
            null
        );

        // The user is taken only if user properties exist. Otherwise it stays null, and
        // pushUserParams is still sent with a null map.
        User user = event.getUserProperties() != null
                ? event.getUserProperties().getUser()
                : null;
        Map<String, String> userParams = user != null ? buildUserParams(user) : null;
        AnalyticsEventData pushUserParams = new AnalyticsEventData(
            null,
            null,
            null,
            null,
            null,
            userParams,
            null
        );

        // The method value is read from TrackingParamsKt.loginMethod() each time a mapping
        // happens.
        AnalyticsEventData login = new AnalyticsEventData(
            "login",
            MapsKt.mutableMapOf(TuplesKt.to("method", TrackingParamsKt.loginMethod())),
            null,
            null,
            null,
            null,
            null
        );

        AnalyticsEventData loginOk = new AnalyticsEventData(
            "interaccion",
            buildLoginOkParams(),
            null,
            null,
            null,
            null,
            null
        );

        // The list order sets the order of the events; the saved id comes before the user params
        // and both login events.
        return CollectionsKt.listOf(setUserId, pushUserParams, login, loginOk);
    }

    /**
     * A null subscriptionsFilter becomes "". The external user flag is unboxed with
     * booleanValue(), so it must not be null; for example, Boolean.TRUE gives firstAccess "true".
     */
    public Map<String, String> buildUserParams(User user) {
        return MapsKt.mutableMapOf(
            TuplesKt.to("userId", TrackingParamsKt.savedPreference()),
            TuplesKt.to("subscriptionsFilter", user.subscriptionsFilter != null ? user.subscriptionsFilter : ""),
            TuplesKt.to("firstAccess", String.valueOf(AppPreferences.getExternalUserFlag().booleanValue()))
        );
    }

    /**
     * Fixed ok parameters. They match the ko set in LoginErrorMapper but have no error keys.
     */
    public Map<String, Object> buildLoginOkParams() {
        return MapsKt.mutableMapOf(
            TuplesKt.to("eventName", "login_ok"),
            TuplesKt.to("eventCategory", "interaccion"),
            TuplesKt.to("eventAction", "login"),
            TuplesKt.to("eventLabel", "ok")
        );
    }
}
