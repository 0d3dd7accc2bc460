/*
 * Display operations for a subscription purchase screen: placeholder and error states, the user's
 * right, subscription and price details, purchase status, live channels, the catalog items of a
 * pack, and the subscribe button.
 */
package app.subscription.link.callback;

import app.subscription.link.SubscriptionPresenter.PurchaseState;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;

import java.util.List;

public interface PurchaseViewCallback {

    public void showPlaceholder();

    public void showError();

    public void showUserRight(UserRight userRight);

    public void showSubscription(Subscription subscription);

    public void showPurchaseStatus(PurchaseStatusType purchaseStatus, long availableDate);

    /**
     * Live channels come with the purchase state and a premium price item, unlike
     * showIncludedLiveChannels, which takes only the list.
     */
    public void showLiveChannels(PurchaseState purchaseState, List<LiveChannel> list, PriceItem premium);

    public void showCatalogItems(List<QuadezoVodCatalogItem> catalogItems, String packPid);

    public void showSubscribeButton(PriceItem price);

    public void showPriceDetails(PriceItem priceItem);

    public void showIncludedLiveChannels(List<LiveChannel> channelList);

}
