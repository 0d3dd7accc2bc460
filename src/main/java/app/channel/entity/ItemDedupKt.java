package app.channel.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt___CollectionsKt;

public final class ItemDedupKt {
    /**
    * Deduplicate LIVE channels by channelNumber
    */
    public static final List<LiveChannelEntity> distinctById(List<LiveChannelEntity> channels) {
        // Keyed by channel number. A later entry with the same number replaces the earlier one but
        // stays in the earlier one's position.
        Map map = new LinkedHashMap();
        for (LiveChannelEntity next : channels) {
            Object key = next.getChannelNumber();
            map.put(key, next);
        }
        return CollectionsKt___CollectionsKt.toList(map.values());
    }
}
