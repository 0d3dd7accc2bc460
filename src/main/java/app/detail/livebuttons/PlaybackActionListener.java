package app.detail.livebuttons;

/**
 * Episode row actions; each passes the episode's pid.
 */
public interface PlaybackActionListener {

    void onDownload(String id);

    void onPurchaseEpisode(String id);

    void onPlayEpisode(String id);

    void onMileMexEpisode(String id);

    void onShowD2PActionsEpisode(String id);
}
