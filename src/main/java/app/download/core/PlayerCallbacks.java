package app.download.core;

import player.track.MediaTrack;
import player.track.Representation;

/**
 * Pause and resume hooks, plus state, title, track and controls updates.
 */
public interface PlayerCallbacks {
    void onPause();

    void onResume();

    int getState();

    void setTitle(String title);

    void onTracksChanged(MediaTrack text, MediaTrack audio, Representation representation);

    void setControlsVisible(boolean b, boolean unlock);


}
