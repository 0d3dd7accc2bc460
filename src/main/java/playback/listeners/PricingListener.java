/*
 * Pricing-screen callbacks: show, hide, retry and warning signals, plus delivery of a media item
 * with four flags, loaded subscriptions and loaded pricing models.
 */
package playback.listeners;

import app.model.vod.VodPlayableItem;

import com.melvero.mca.gvpclient.model.PricingModel;
import com.melvero.mca.gvpclient.model.app.Subscription;

import java.util.List;

public interface PricingListener {
    void onShow();
    void onHide();
    void onRetry();
    void onMediaReady(VodPlayableItem item, boolean first, boolean second, boolean third, boolean fourth);
    void onSubscriptionsLoaded(List<Subscription> subscriptions);
    void onPricingLoaded(List<PricingModel> models);
    void onWarning();
    void onPlaybackNotAvailable();
}
