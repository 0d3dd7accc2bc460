/*
 * Turns a global event into at most one playback event for tracking. The viewing type of the
 * event's content sets the event name. mapToEvents reads the content, picks "play.live" or
 * "play.vod", and attaches the parameter map from buildPlayParams. Any other case yields an empty
 * list.
 */
package app.analytics.content;

import app.analytics.events.AnalyticsEventData;
import app.analytics.events.AnalyticsEventMapper;
import app.analytics.model.AnalyticsGlobalContent;
import app.analytics.model.AnalyticsGlobalEvent;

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
 * - Play VOD
 * - Play Live
 */
public final class PlayEvents implements AnalyticsEventMapper {

    @NotNull
    @Override
    public List<AnalyticsEventData> mapToEvents(@NotNull AnalyticsGlobalEvent event) {
        AnalyticsGlobalContent content = event.getContent();
        AnalyticsEventData playData;
        if (content != null) {
            // LIVE and ONDEMAND are the only viewing types that produce an event. Any other value
            // falls to default and ends in an empty list.
            switch (content.getViewingType()) {
                case LIVE:
                    playData = new AnalyticsEventData("play.live", buildPlayParams(content), null, null, null, null, null);
                    break;
                case ONDEMAND:
                    playData = new AnalyticsEventData("play.vod", buildPlayParams(content), null, null, null, null, null);
                    break;
                default:
                    playData = null;
                    break;
            }
        } else {
            playData = null;
        }

        List<AnalyticsEventData> events;
        // Missing content or an unmatched viewing type leaves playData null, and the method
        // returns the empty list. Otherwise the result holds exactly one event.
        if (playData == null || (events = CollectionsKt.listOf(playData)) == null) {
            return CollectionsKt.emptyList();
        }
        return events;
    }

    public final Map<String, Object> buildPlayParams(AnalyticsGlobalContent item) {
        Pair[] playParams = new Pair[2];
        // item_id is boxed from the content's int id, so id 42 gives item_id=42 next to the
        // provider value.
        playParams[0] = TuplesKt.to("item_id", Integer.valueOf(item.getId()));
        playParams[1] = TuplesKt.to("provider", item.getProvider());
        return MapsKt.mutableMapOf(playParams);
    }
}
