package app.channel.detail;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the ids of a category's channels, in their order, for the channel detail to load.
 */
public final class ChannelIdExtractor {

    public static List<Long> extractIds(List<QuadezoChannel> channels) {
        List<Long> ids = new ArrayList<>();
        for (QuadezoChannel channel : channels) {
            ids.add(channel.getId());
        }
        return ids;
    }
}
