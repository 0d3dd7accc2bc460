/*
 * Finds the user right that grants access to a catalog item, subscription or commercial offer by
 * matching ids against each right's catalogItemId. Every public finder returns null at once for a
 * null target or a null or empty rights list. Otherwise it tries the target's own id first through
 * findRightByCatalogId. Only when that finds nothing does it fall back to the target's
 * subscription ids through findRightByCatalogIds, so a direct match always wins over a
 * subscription match.
 */
package app.pricing;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;

import java.util.List;

public class UserRightResolver {

    public static UserRight findUserRight(QuadezoGenericCatalogItem quadezoGenericCatalogItem, List<UserRight> list) {
        if (quadezoGenericCatalogItem == null || list == null || list.isEmpty()) {
            return null;
        }
        UserRight findRightByCatalogId = findRightByCatalogId(quadezoGenericCatalogItem.getId(), list);
        return findRightByCatalogId == null ? findRightByCatalogIds(quadezoGenericCatalogItem.getSubscriptions(), list) : findRightByCatalogId;
    }

    public static UserRight findVodUserRight(QuadezoVodCatalogItem quadezoVodCatalogItem, List<UserRight> list) {
        if (quadezoVodCatalogItem == null || list == null || list.isEmpty()) {
            return null;
        }
        UserRight findRightByCatalogId = findRightByCatalogId(quadezoVodCatalogItem.getId(), list);
        return findRightByCatalogId == null ? findRightByCatalogIds(quadezoVodCatalogItem.getSubscriptions(), list) : findRightByCatalogId;
    }

    // Looks up the season first, then the episode itself, then its subscriptions
    public static UserRight findEpisodeUserRight(QuadezoEpisode quadezoEpisode, List<UserRight> list) {
        if (quadezoEpisode == null || list == null || list.isEmpty()) {
            return null;
        }
        // A match on seasonId is returned even when the episode's own id also has a right.
        UserRight findRightByCatalogId = findRightByCatalogId(quadezoEpisode.seasonId, list);
        if (findRightByCatalogId == null) {
            findRightByCatalogId = findRightByCatalogId(quadezoEpisode.getId(), list);
            if (findRightByCatalogId == null) {
                findRightByCatalogId = findRightByCatalogIds(quadezoEpisode.getSubscriptions(), list);
            }
        }
        return findRightByCatalogId;
    }

    public static UserRight findCommercialUserRight(CommercializationItem commercializationItem, List<UserRight> list) {
        if (commercializationItem == null || list == null || list.isEmpty()) {
            return null;
        }
        // Commercial offers are matched by their commercial id, not by a catalog id.
        long commercialId = commercializationItem.getCommercialId();
        UserRight findRightByCatalogId = findRightByCatalogId(commercialId, list);
        return findRightByCatalogId == null ? findRightByCatalogIds(commercializationItem.getSubscriptions(), list) : findRightByCatalogId;
    }

    /**
     * Linear scan that returns the first right whose catalogItemId equals the id, or null if there
     * is none. The list must be non-null, which the public finders check before calling this.
     */
    public static UserRight findRightByCatalogId(long catalogItemId, List<UserRight> list) {
        for (UserRight userRight : list) {
            if (userRight.catalogItemId == catalogItemId) {
                return userRight;
            }
        }
        return null;
    }

    public static UserRight findRightByCatalogIds(List<Long> list, List<UserRight> list2) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Subscription order sets the priority. The first subscription id that has any right wins,
        // even if a later id matches a right that sits earlier in the rights list. Each entry is
        // unboxed, so the id list must not hold nulls.
        for (Long l : list) {
            long longValue = l.longValue();
            for (UserRight userRight : list2) {
                if (longValue == userRight.catalogItemId) {
                    return userRight;
                }
            }
        }
        return null;
    }

    public static UserRight findRightBySubscription(Subscription subscription, List<UserRight> list) {
        if (subscription == null || list == null || list.isEmpty()) {
            return null;
        }
        // The subscription's own id is compared against catalogItemId, with no fallback step.
        return findRightByCatalogId(subscription.getId(), list);
    }
}
