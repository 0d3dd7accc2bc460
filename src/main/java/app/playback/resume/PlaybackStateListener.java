package app.playback.resume;

import app.gvp.error.GvpError;

/**
 * Declares a basic set of methods that must be implemented by the presenter
 * or any other class that need to be notified upon the player's active state
 */
public interface PlaybackStateListener {

    void onErrorReceived(GvpError error);

    void onFlagChanged(Boolean active);
}
