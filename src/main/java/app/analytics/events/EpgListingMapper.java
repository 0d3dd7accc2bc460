/*
 * Turns the EPG_NON_OTT screen type into a single event that carries only the BROWSE_EPG_NON_OTT
 * tracking value. Any other screen type, or a null one, gives an empty list.
 */
package app.analytics.events;

import java.util.List;

import app.analytics.model.AnalyticsGlobalEvent;
import app.analytics.model.ScreenName;
import app.analytics.model2.TrackingEvent;
import kotlin.collections.CollectionsKt;

public final class EpgListingMapper implements AnalyticsEventMapper {

    @Override
    public List<AnalyticsEventData> mapToEvents(AnalyticsGlobalEvent event) {
        ScreenName screenName = event.getEventType();
        // The null check comes first because a switch on a null enum throws NullPointerException.
        if (screenName != null) {
            switch (screenName) {
                case EPG_NON_OTT:
                    return CollectionsKt.listOf(
                        new AnalyticsEventData(
                            TrackingEvent.BROWSE_EPG_NON_OTT.value(),
                            null,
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
        // Reached for a null screen type and for every value other than EPG_NON_OTT.
        return CollectionsKt.emptyList();
    }
}
