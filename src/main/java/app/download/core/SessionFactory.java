/*
 * Creates a PlayerView2 from one playable item and a download event listener.
 */
package app.download.core;

import app.model.vod.VodPlayableItem;

public interface SessionFactory {

    PlayerView2 createSession(VodPlayableItem item, DownloadEventListener listener);

}
