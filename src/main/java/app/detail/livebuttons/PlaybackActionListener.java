package app.detail.livebuttons;

/**
 * Live button actions; each passes a channel or VOD as a string.
 */
public interface PlaybackActionListener {

    void onShare(String channel);

    void onPlayVod(String vod);

    void onAddToMyList(String vod);

    void onFollow(String channel);

    void onSubscription(String channel);
}
