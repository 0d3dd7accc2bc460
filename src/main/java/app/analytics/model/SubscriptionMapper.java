package app.analytics.model;

import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFSubscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;

import java.util.List;

import app.subscription.link.SubscriptionPresenter.PurchaseState;
import kotlin.collections.CollectionsKt;

public final class SubscriptionMapper {
    // Each set bit in mask replaces the matching argument (state, channels, price) with its default.
    public static AnalyticsGlobalSubscription fromSubscription(Subscription $this$toSubscription, PurchaseState state, List channels, PriceItem price, int mask, Object unused) {
        // Each bit picks a default for one argument. For example, mask 5 (bits 1 and 4) gives
        // state UNKNOWN and a null price but keeps channels. The last argument is ignored.
        return fromSubscription($this$toSubscription, (mask & 1) != 0 ? PurchaseState.UNKNOWN : state,
                (mask & 2) != 0 ? CollectionsKt.emptyList() : channels, (mask & 4) != 0 ? null : price);
    }

    public static final AnalyticsGlobalSubscription fromSubscription(Subscription $this$toSubscription, PurchaseState state, List<LiveChannel> channels, PriceItem price) {
        AnalyticsGlobalSubscription result = new AnalyticsGlobalSubscription();
        result.setId((int) $this$toSubscription.getId());
        result.setName($this$toSubscription.title);
        // A missing price is reported as 0.0f instead of failing.
        result.setPrice(price != null ? price.getPrice() : 0.0f);
        // The purchase button and subscribed never both hold. UNKNOWN or any other state leaves both false.
        result.setPurchaseButton(state == PurchaseState.NOT_PURCHASED);
        result.setSubscribed(state == PurchaseState.PURCHASED || state == PurchaseState.CANCELLING);
        // A null list counts as zero live channels.
        result.setNumberOfChannels(channels != null ? channels.size() : 0);
        return result;
    }

    /**
     * Sets only id and name. Price, purchase button, subscribed and channel count keep the constructor defaults.
     */
    public static final AnalyticsGlobalSubscription fromBffSubscription(BFFSubscription $this$toSubscription) {
        AnalyticsGlobalSubscription result = new AnalyticsGlobalSubscription();
        result.setId((int) $this$toSubscription.getId());
        result.setName($this$toSubscription.getTitle());
        return result;
    }
}
