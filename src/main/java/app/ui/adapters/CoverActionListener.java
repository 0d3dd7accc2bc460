/*
 * Callbacks for cover clicks, focus and menu requests on a playable item, plus a retry request.
 */
package app.ui.adapters;

import app.analytics.model2.ContentType2;
import app.model.vod.VodPlayableItem;

public interface CoverActionListener {
    void onCoverClick(VodPlayableItem playableItem, int position, ContentType2 type);
    void onCoverFocus(VodPlayableItem item);
    void onCoverMenu(VodPlayableItem playableItem);
    void onRetry();
}
