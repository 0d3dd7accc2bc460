package app.gvp.util;

import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Picks subscriptions out of a loaded list by their ids.
 */
public final class SubscriptionFilter {

    /**
     * The shared instance, for the checks that are called on it.
     */
    public static final SubscriptionFilter NULL_STRING = new SubscriptionFilter();

    private SubscriptionFilter() {
    }

    /**
     * The subscriptions of the list that hold the item: those whose id is among the given ids or
     * the item's own subscription ids.
     */
    public static List<Subscription> filter(CommercializationItem item, List<Long> subscriptionIds, List<Subscription> subscriptions) {
        List<Subscription> result = new ArrayList<>();
        if (subscriptions == null) {
            return result;
        }
        List<Long> itemSubscriptions = item != null ? item.getSubscriptions() : null;
        for (Subscription subscription : subscriptions) {
            if ((subscriptionIds != null && subscriptionIds.contains(subscription.getId()))
                    || (itemSubscriptions != null && itemSubscriptions.contains(subscription.getId()))) {
                result.add(subscription);
            }
        }
        return result;
    }

    /**
     * The subscriptions of the list that can be shown: the visible ones.
     */
    public static List<Subscription> filterSubscriptions(List<Subscription> subscriptions) {
        List<Subscription> result = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.isVisible) {
                result.add(subscription);
            }
        }
        return result;
    }

    /**
     * The visible subscriptions of the list whose id is among ids and not among excludedIds.
     */
    public static List<Subscription> filterSubscriptions(List<Long> ids, List<Long> excludedIds, List<Subscription> subscriptions) {
        List<Subscription> result = new ArrayList<>();
        for (Subscription subscription : filterSubscriptions(subscriptions)) {
            if (ids.contains(subscription.getId()) && !excludedIds.contains(subscription.getId())) {
                result.add(subscription);
            }
        }
        return result;
    }

    /**
     * The subscriptions that the linked pids name, taken from the offered list first and then from
     * the user's rights, each once.
     */
    public static List<Subscription> filterBy(List<String> pids, List<Subscription> rightsSubscriptions, List<Subscription> subscriptions) {
        List<Long> ids = ListStringUtils.parseIds(pids);
        List<Long> added = new ArrayList<>();
        List<Subscription> result = new ArrayList<>();
        for (List<Subscription> source : Arrays.asList(subscriptions, rightsSubscriptions)) {
            if (source == null) {
                continue;
            }
            for (Subscription subscription : source) {
                if (ids.contains(subscription.getId()) && !added.contains(subscription.getId())) {
                    added.add(subscription.getId());
                    result.add(subscription);
                }
            }
        }
        return result;
    }

    /**
     * Leaves in each channel's links only the subscription links whose subscription is among the
     * given ones; the other links stay as they are.
     */
    public static void applyTo(LongSparseArray<List<QuadezoLink>> links, List<Subscription> subscriptions) {
        List<Long> ids = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            ids.add(subscription.getId());
        }
        for (int index = 0; index < links.size(); index++) {
            Iterator<QuadezoLink> iterator = links.valueAt(index).iterator();
            while (iterator.hasNext()) {
                QuadezoLink link = iterator.next();
                if (link.getCatalogItemType() == CatalogItemType.SUBSCRIPTION && !ids.contains(ListStringUtils.parseId(link.catalogItemPid))) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Whether the subscription can still be bought: it is in the list and not among the ids the
     * user already holds.
     */
    public boolean matches(long subscriptionId, List<Long> heldIds, List<Subscription> subscriptions) {
        if (heldIds != null && heldIds.contains(subscriptionId)) {
            return false;
        }
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription.getId() == subscriptionId) {
                    return true;
                }
            }
        }
        return false;
    }
}
