/*
 * Builds one "interaccion" event for a failed login. Its attributes come from the event's login
 * data, or are null when there is none.
 */
package app.analytics.events;

import java.util.List;
import java.util.Map;

import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.model.AnalyticsGlobalLogin;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class LoginErrorMapper implements ExtendedEventMapper {

    private final OpenScreenEventBuilder openScreenEventBuilder = new OpenScreenEventBuilder();

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        AnalyticsGlobalLogin login = event.getLogin();
        // When login is null the event is still sent, but with null attributes instead of the ko
        // parameters.
        Map<String, Object> attributes = login != null ? buildLoginErrorParams(login) : null;
        AnalyticsEventData loginError = new AnalyticsEventData(
            "interaccion",
            attributes,
            null,
            null,
            null,
            null,
            null
        );
        return CollectionsKt.listOf(loginError);
    }

    public Map<String, Object> buildLoginErrorParams(AnalyticsGlobalLogin login) {
        // Builds a mutable map with fixed category, action and label keys. The error code and
        // description come from the login, so if the login has code "401" and description "bad
        // password", errorCodigo and errorDescriptivo hold those two values.
        return MapsKt.mutableMapOf(
            TuplesKt.to("eventName", "login_ko"),
            TuplesKt.to("eventCategory", "interaccion"),
            TuplesKt.to("eventAction", "login"),
            TuplesKt.to("eventLabel", "ko"),
            TuplesKt.to("errorCodigo", login.getErrorCode()),
            TuplesKt.to("errorDescriptivo", login.getErrorDescription())
        );
    }
}
