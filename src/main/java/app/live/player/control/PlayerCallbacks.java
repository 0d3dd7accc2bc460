/*
 * Declares the operations a live-player mode must provide to its host: lifecycle hooks (attach,
 * detach, pause, destroy, close), playback commands (play, stop, live now, live from start,
 * seeking), track and volume handling, and callbacks for received content, readiness and play
 * errors.
 */
package app.live.player.control;

import e.g.playback.session.LivePlayerSession;
import app.player.network.PlayErrorType;

public interface PlayerCallbacks {
    void showMiniguide();

    void adjustVolume();

    void playLiveNow();

    void updatePlaybackPosition(long position);

    void playLiveFromStart();

    void onUpdateTracks();

    void onPlayableStateChanged();

    boolean isMuted();

    void onResumePlayback(boolean isFirstResuming, long position);

    void onChannelUpdated(long channelId);

    void setCurrentProgram(long channelId, boolean update);

    void onPlayerReady();

    void onPlayRequested();

    void onPlayerStopped();

    void play();

    void onContentReceived(LivePlayerSession content);

    void onPlayError(PlayErrorType errorType);

    void onSessionEnd();

    void onPause();

    void onAttached();

    void onDetached();

    void onViewDetached();

    void onPlayerClosed();

    void onDestroy();

    void stopPlayback();
}
