package app.channel.dedupe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt___CollectionsKt;

public final class ChannelDedupKt {
    /**
    * Keeps the last entry for each channel number, in the order the numbers first appear.
    */
    public static final List<ChannelWithProgramsAndStreams> distinctByChannelId(List<ChannelWithProgramsAndStreams> list) {
        // LinkedHashMap keeps the first insertion position when a key is put again. Example:
        // channel numbers [5, 3, 5] give [second 5, 3].
        Map map = new LinkedHashMap();
        for (ChannelWithProgramsAndStreams next : list) {
            Object key = next.getChannel().getChannelNumber();
            map.put(key, next);
        }
        return CollectionsKt___CollectionsKt.toList(map.values());
    }
}
