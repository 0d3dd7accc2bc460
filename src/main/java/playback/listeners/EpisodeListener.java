/*
 * Callbacks announcing that an episode or playable item is ready, failed or changed, each passing
 * the affected object.
 */
package playback.listeners;

import app.model.vod.VodPlayableItem;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;

public interface EpisodeListener {
    void onEpisodeReady(QuadezoEpisode episode);
    void onItemReady(VodPlayableItem item);
    void onItemError(VodPlayableItem item);
    void onEpisodeChanged(QuadezoEpisode episode);
    void onItemChanged(VodPlayableItem item);
}
