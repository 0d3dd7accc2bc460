/*
 * Opens a catalog item in three steps: it records an analytics entry when the breadcrumb has
 * items, clears the send-to-TV player manager, and then posts a MediaContent event.
 * openCatalogItem is the shortcut with autoplay set to false.
 */
package app.d2p.events;

import androidx.annotation.NonNull;

import analytics.Breadcrumb;
import app.analytics.tracking.EventTrackerKt;
import app.amazon.activation.MediaContent;
import app.model.vod.VodPlayableItem;
import app.player.source2.ContentTrackUtils;

import com.melvero.mca.gvpclient.model.type.MediaType;

import org.greenrobot.eventbus.EventBus;

public final class CatalogNavigator extends BaseNavigator {

  public static void openCatalogItem(VodPlayableItem item, MediaType type, @NonNull Breadcrumb params) {
    openCatalogEntry(item, type, false, params);
  }

  public static void openCatalogEntry(VodPlayableItem item, MediaType type, boolean autoplay, @NonNull Breadcrumb params) {
    // Tracking is skipped when the breadcrumb is empty; params must be non-null, or hasItems
    // throws.
    if (params.hasItems()) {
      EventTrackerKt.trackEntry(item, params);
    }
    ContentTrackUtils.getSend2TvPlayerManager().clear();
    EventBus.getDefault().post(new MediaContent(item, type, autoplay, params));
  }

}
