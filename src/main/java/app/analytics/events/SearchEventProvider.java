/*
 * Builds the tracking events for a search from one global event. These are a generic interaction
 * carrying the activity, an "openScreen" event and a "search" event, plus a
 * "busqueda_con_resultados" event only when results exist. The search data is read from the event
 * once for each event built. Both parameter maps come from the helper methods below, which pull
 * device and calendar labels from TrackingParamsKt at call time.
 */
package app.analytics.events;

import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.model.AnalyticsGlobalSearch;
import app.analytics.tracking.TrackingParamsKt;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Map a global event into
 * events appropriate to track:
 * - Search executed
 * - Search screen opened
 * - Search has results
 */
public final class SearchEventProvider implements AnalyticsEventMapper {

    @NotNull
    @Override
    public List<AnalyticsEventData> mapToEvents(@NotNull AnalyticsGlobalEvent event) {
        AnalyticsEventData interactionData = new AnalyticsEventData(null, null, null, "search", event.getActivity(), null, null);

        AnalyticsGlobalSearch searchInfo = event.getSearch();
        // Without search data the openScreen and search events are still emitted, only with null
        // parameters.
        Map<String, ? extends Object> openScreenParams = searchInfo != null ? buildOpenScreenParams(searchInfo) : null;
        AnalyticsEventData interaction2Data = new AnalyticsEventData("openScreen", openScreenParams, null, null, null, null, null);

        AnalyticsGlobalSearch searchInfo2 = event.getSearch();
        Map<String, ? extends Object> searchResultParams = searchInfo2 != null ? buildSearchResultParams(searchInfo2) : null;
        AnalyticsEventData interaction3Data = new AnalyticsEventData("search", searchResultParams, null, null, null, null, null);

        AnalyticsGlobalSearch searchInfo3 = event.getSearch();
        // A null search counts as zero results, so this fourth event exists only for a count above
        // zero, and listOfNotNull drops it otherwise. For example, 0 results gives 3 events and 5
        // results gives 4.
        AnalyticsEventData searchResultsData = (searchInfo3 != null ? searchInfo3.getSearchResultsNumber() : 0) > 0 ? new AnalyticsEventData("busqueda_con_resultados", null, null, null, null, null, null) : null;
        return CollectionsKt.listOfNotNull(interactionData, interaction2Data, interaction3Data, searchResultsData);
    }

    public final Map<String, Object> buildSearchResultParams(AnalyticsGlobalSearch searchInfo) {
        Pair[] searchResultParams = new Pair[3];
        searchResultParams[0] = TuplesKt.to("search_term", searchInfo.getSearchTerm());
        searchResultParams[1] = TuplesKt.to("eventName", TrackingParamsKt.searchResultsLabel(searchInfo.getSearchResultsNumber()));
        // searchResultsNumber is sent here as a String, while buildOpenScreenParams sends the same
        // count as an Integer.
        searchResultParams[2] = TuplesKt.to("searchResultsNumber", String.valueOf(searchInfo.getSearchResultsNumber()));
        return MapsKt.mutableMapOf(searchResultParams);
    }

    public final Map<String, Object> buildOpenScreenParams(AnalyticsGlobalSearch searchInfo) {
        Pair[] openScreenParams = new Pair[8];
        // screenName and seccion are fixed. The remaining labels are computed fresh on each call,
        // so the map reflects device state at the moment the event is mapped.
        openScreenParams[0] = TuplesKt.to("screenName", "search");
        openScreenParams[1] = TuplesKt.to("seccion", "search");
        openScreenParams[2] = TuplesKt.to("componente", TrackingParamsKt.resultsLabel(searchInfo.getSearchResultsNumber()));
        openScreenParams[3] = TuplesKt.to("tipoDia", TrackingParamsKt.weekdayType());
        openScreenParams[4] = TuplesKt.to("orientacion", TrackingParamsKt.orientationLabel());
        openScreenParams[5] = TuplesKt.to("tipoConexion", TrackingParamsKt.connectionType());
        openScreenParams[6] = TuplesKt.to("search_term", searchInfo.getSearchTerm());
        openScreenParams[7] = TuplesKt.to("searchResultsNumber", Integer.valueOf(searchInfo.getSearchResultsNumber()));
        return MapsKt.mutableMapOf(openScreenParams);
    }
}
