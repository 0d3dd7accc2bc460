/*
 * Combines callback, download, lifecycle, enable and mute contracts with seeking and release into
 * one player control interface.
 */
package app.download.core;

import app.model.vod.VodPlayableItem;
import app.core.settings.BooleanCallback;

public interface PlayerControls extends BooleanCallback,
        DownloadCallback<VodPlayableItem>,
        PlayerLifecycle, Enableable, MuteControl {
    
    void seekTo(long position);

    void release();

}
