/*
 * Declares callbacks a player view receives: pause and resume, a state query, title setting, track
 * changes, and showing or hiding controls.
 */
package app.download.core;

import app.download.core.OfflineDownloader.Track.AudioTrack;
import app.download.core.OfflineDownloader.Track.LanguageInfo;

public interface PlayerCallbacks {
    void onPause();

    void onResume();

    int getState();

    void setTitle(String title);

    void onTracksChanged(AudioTrack text, AudioTrack audio, LanguageInfo representation);

    void setControlsVisible(boolean b, boolean unlock);


}
