/*
 * Wraps each QuadezoEpisode of a list in a new EpisodeItem, keeping order, presized to the input
 * size; an empty list yields an empty ArrayList.
 */
package app.download.state;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;

import java.util.ArrayList;
import java.util.List;

public final class EpisodeMapper {
    public static final List<EpisodeItem> wrapEpisodes(List<? extends QuadezoEpisode> list) {
        ArrayList<EpisodeItem> arrayList = new ArrayList<>(list.size());
        for (QuadezoEpisode quadezoEpisode : list) {
            arrayList.add(new EpisodeItem(quadezoEpisode));
        }
        return arrayList;
    }
}
