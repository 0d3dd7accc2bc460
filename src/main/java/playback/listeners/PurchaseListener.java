/*
 * Callbacks for purchase and detail actions. They cover a chosen price with its payment type,
 * catalog item actions such as share, tagged items and episodes, and the user's subscriptions.
 * They also report readiness, loading, change or error of a playable item.
 */
package playback.listeners;

import app.model.vod.VodPlayableItem;

import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.TagType;

import java.util.List;

public interface PurchaseListener {
    void onPriceAndPayment(PriceItem item, PaymentType paymentType);
    void onAmazonClicked(QuadezoVodCatalogItem item);
    /**
     * Both tagged callbacks take a TagType with a catalog item; onTaggedEpisode also receives a
     * catalog item, not an episode.
     */
    void onTaggedVodItem(TagType tagType, QuadezoVodCatalogItem vodItem);
    void onItemReady(VodPlayableItem item);
    void onEpisode(QuadezoEpisode episode);
    void onTaggedEpisode(TagType tagType, QuadezoVodCatalogItem vodItem);
    void onItemError(VodPlayableItem item);
    void onShareClicked(QuadezoVodCatalogItem item);
    void onMediaLoaded(VodPlayableItem item);
    void onMileMex(QuadezoVodCatalogItem item);
    void onSubscriptions(List<Subscription> list);
    void onMediaChanged(VodPlayableItem item);
}
