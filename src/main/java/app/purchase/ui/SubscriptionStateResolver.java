/*
 * Works out which purchase state to report for one subscription from the user's rights and the
 * subscription list, and delivers it as at most one PurchaseListener callback. resolveState looks
 * up the user's right for the subscription and the cheapest recurring price for the user type. It
 * then picks a callback by whether a right exists, whether the filter matches the subscription,
 * and the right's status.
 */
package app.purchase.ui;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;
import com.melvero.mca.gvpclient.model.type.SubscriptionPurchaseType;
import com.melvero.mca.gvpclient.model.type.UserType;

import app.pricing.PriceFormatter;
import app.pricing.UserRightResolver;
import app.gvp.util.SubscriptionFilter;
import app.subscription.listener.PurchaseListener;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionStateResolver {

	private final Subscription subscription;
    private final List<Subscription> subscriptions;
    private final List<UserRight> userRights;
    private final UserType userType;
    private PurchaseListener callback;

    public SubscriptionStateResolver(final Subscription item, final List<Subscription> subscriptions, final List<UserRight> userRights,
             final UserType userType) {
        super();

        this.subscription = item;
        this.subscriptions = subscriptions;
        // The rights list is copied, so later changes to the caller's list do not affect
        // resolution; null stays null and makes resolveState do nothing.
        this.userRights = userRights == null ? null : new ArrayList<UserRight>(userRights);
        this.userType = userType;
    }

    public void resolveState(final PurchaseListener callback) {
        // Any missing input ends the call with no callback at all.
        if ((callback == null) || (subscription == null) || (userRights == null)) {
            return;
        }
        this.callback = callback;

        final UserRight right = UserRightResolver.findRightBySubscription(subscription, userRights);
        final PriceItem price = PriceFormatter.findCheapestRecurring(subscription.pricingModels, userType);

        if (right == null) {
            // When isPurchasable is false, the cheapest price, possibly null, goes straight to
            // onPriceSelected.
            if (isPurchasable(subscription) == false) {
                callback.onPriceSelected(price);
            } else {
                if (price == null) {
                    // With no recurring price, provisioning-only subscriptions go to
                    // onPurchaseCancelled(null) and all others to onPriceSelected(null).
                    if (subscription.subscriptionPurchaseType == SubscriptionPurchaseType.PROVISIONINGONLY) {
                        callback.onPurchaseCancelled(null);
                    } else {
                        callback.onPriceSelected(null);
                    }
                } else {
                    callback.onPurchaseCancelled(price);
                }
            }
        } else {
            final PurchaseStatusType status = PurchaseStatusType.fromInt(right.statusId);
            switch (status) {
                // These three statuses report the status with the right's end date instead of
                // passing the right itself.
                case PENDING_OB_CANCELLATION:
                case CANCELLING:
                case TO_BE_CANCELLED:
                    // do not provide right
                    callback.onPurchaseStatus(status, right.endDate, price);
                    break;
                default:
                    // provide right when not explicitly forbidden
                    callback.onPurchaseRight(right, price);
            }
        }
    }

    private boolean isPurchasable(final Subscription subscription) {
        if (subscription == null) {
            return false;
        }

        // The filter gets the subscription id, the ids of subscriptions the user already holds
        // rights to, and the full subscription list.
        return SubscriptionFilter.NULL_STRING.matches(subscription.getId(), extractSubscriptionIds(userRights), subscriptions);
    }

    private List<Long> extractSubscriptionIds(final List<UserRight> rights) {
        if ((rights == null) || rights.isEmpty()) {
            return new ArrayList<Long>();
        }

        final ArrayList<Long> subscriptionIds = new ArrayList<Long>();

        for (UserRight right : rights) {
            // Only subscription rights count: rights for item 5 of type SUBSCRIPTION and item 9 of
            // another type yield [5].
            if (right.catalogItemType == CatalogItemType.SUBSCRIPTION.value()) {
                subscriptionIds.add(Long.valueOf(right.catalogItemId));
            }
        }

        return subscriptionIds;
    }
}
