/*
 * Classifies a playable item's availability against server time and reports it through one
 * listener callback. An expired or undated item gives onHide. Otherwise the item gives onShow when
 * it has no MOVIE media and onDestroy when it has some.
 */
package app.purchase.ui;

import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.type.MediaType;

import app.aura.profile.GvpConfiguration;
import app.model.vod.VodPlayableItem;
import app.subscription.listener.LifecycleListener;

import java.util.List;

public class MediaExpiryChecker {

    public final VodPlayableItem item;
    public LifecycleListener listener;

    public MediaExpiryChecker(VodPlayableItem item) {
        this.item = item;
    }

    public void checkExpiry(LifecycleListener listener) {
        this.listener = listener;
        long now = GvpConfiguration.getServerTimeSeconds();

        // Both dates must be positive, or the item counts as expired. The expiration date is
        // checked only when it falls before the license end. Example: expiration 100, license end
        // 200, now 150 gives onHide. With expiration 180 instead, neither check fires.
        if (item.getExpirationDate() > 0L && item.getLicenseEnd() > 0L) {
            if (item.getExpirationDate() < item.getLicenseEnd() && item.getExpirationDate() < now) {
                notifyExpired();
                return;
            }
            if (item.getLicenseEnd() < now) {
                notifyExpired();
                return;
            }
            List<Media> movieMedias = item.getMediasForType(MediaType.MOVIE);

            if (movieMedias == null || movieMedias.isEmpty())
                notifyActive();
            else
                notifyMovieAvailable();
        } else {
            notifyExpired();
        }
    }

    public final void notifyExpired() {
        if (this.listener != null) {
            this.listener.onHide();
        }
    }

    public final void notifyActive() {
        if (this.listener != null) {
            this.listener.onShow();
        }
    }

    public final void notifyMovieAvailable() {
        if (this.listener != null) {
            this.listener.onDestroy();
        }
    }
}
