/*
 * Helpers for VoD commercialization: whether catalog items can be downloaded, translation of
 * CommercializationType into the Quadezo enum, and subscription lookup by id. An item can be
 * downloaded only when the session-wide DTP switch on GvpSession is on and the item's own
 * isDownloadable extension also returns true.
 */
package app.util.commercialization;

import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;
import com.melvero.mca.gvpclient.model.bff.BFFVoDItemKt;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItemKt;
import com.melvero.mca.gvpclient.model.type.CommercializationType;

import app.aura.api.GvpSession;

import java.util.Iterator;
import java.util.List;

public final class CatalogUtils {

    public static final boolean isDownloadable(QuadezoVodCatalogItem catalogItem) {
        // The session check runs first and short-circuits. A null item gives false.
        return GvpSession.instance.isDtpEnabled() && (catalogItem != null ? QuadezoVodCatalogItemKt.isDownloadable(catalogItem) : false);
    }

    /**
     * Same rule as the QuadezoVodCatalogItem overload, but without the null check on the item.
     */
    public static final boolean isDownloadable(BFFVoDItem catalogItem) {
        return GvpSession.instance.isDtpEnabled() && BFFVoDItemKt.isDownloadable(catalogItem);
    }

    public static final QuadezoCommercializationType toQuadezoCommercializationType(final CommercializationType commercializationType) {
        // A null argument throws NullPointerException from the switch. Any constant not listed
        // below maps to UNKNOWN.
        switch (commercializationType) {
            case TVOD: return QuadezoCommercializationType.TVOD;
            case SVOD: return QuadezoCommercializationType.SVOD;
            case CATCHUP: return QuadezoCommercializationType.CATCHUP;
            case FREEVOD: return QuadezoCommercializationType.FREEVOD;
            case NETWORK_CATCHUP: return QuadezoCommercializationType.NETWORK_CATCHUP;
            case TRANSPARENT_CATCHUP: return QuadezoCommercializationType.TRANSPARENT_CATCHUP;
            case EXTERNAL_CATCHUP: return QuadezoCommercializationType.EXTERNAL_CATCHUP;
            default: return QuadezoCommercializationType.UNKNOWN;
        }
    }

    /**
     * Returns the first subscription whose id matches. An empty list or no match returns null. A
     * null list throws when its iterator is requested.
     */
    public static final Subscription findSubscriptionById(final List<Subscription> subscriptions, final long subscriptionId) {
        Iterator<Subscription> iterator = subscriptions.iterator();

        Object element;
        // When ids repeat, the loop stops at the first match, so that subscription is returned.
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            // A null element in the list throws NullPointerException when getId is called in the
            // loop condition.
            element = iterator.next();
        } while(((Subscription)element).getId() != subscriptionId);

        return (Subscription)element;
    }
}
