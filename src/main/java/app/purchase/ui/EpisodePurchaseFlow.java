/*
 * Decides which listener callback a purchase screen gets for one episode. attachListener stores
 * the listener and starts the chain. Network catch-up episodes first consult the ADVANCED_TV
 * service, and other episodes go straight to the rights check. That check ends in a direct
 * listener signal, a BLOCK_TVOD service check, or a subscription load filtered to the catalog
 * item. Results arrive through service and loader callbacks, and a null listener simply drops
 * every signal.
 */
package app.purchase.ui;

import android.content.Context;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.ServiceTypeName;
import com.melvero.mca.gvpclient.model.type.UserType;

import app.gvp.util.SubscriptionFilter;
import app.pricing.UserRightResolver;
import app.subscription.link.SubscriptionLoader;
import app.subscription.link.callback.SubscriptionLoadListener;
import app.subscription.listener.SubscriptionListener;
import servicecheck.ServiceChecker;
import servicecheck.listener.ServiceListener;

import java.util.ArrayList;
import java.util.List;

public class EpisodePurchaseFlow {

    static {
        PaymentType billingType = PaymentType.BILLING;
    }

    public final Context context;
    public final CommercializationType commercializationType;
    public final QuadezoEpisode episode;
    public final QuadezoVodCatalogItem vodItem;
    public final ArrayList<Subscription> subscriptions;
    public final List<UserRight> userRights;
    public SubscriptionListener listener;

    /**
     * Leaves vodItem and subscriptions null, so checkSubscriptions on a flow built this way always
     * reports null instead of loading anything.
     */
    public EpisodePurchaseFlow(Context context, QuadezoEpisode episode, List<UserRight> userRights) {
        this(context, episode, null, userRights, null);
    }

    public EpisodePurchaseFlow(Context context, QuadezoEpisode episode, QuadezoVodCatalogItem vodItem, List<UserRight> userRights, List<Subscription> subscriptions) {
        this.context = context;
        this.episode = episode;
        // Read once here, and checkGvpRights switches on this stored value; checkNetworkCatchup
        // reads the episode's type again instead. A null episode throws NullPointerException at
        // this line.
        this.commercializationType = episode.getCommercializationType();
        this.vodItem = vodItem;
        // Copying into new ArrayLists keeps later changes to the caller's lists out of this flow;
        // a null list stays null.
        if (userRights == null) {
            this.userRights = null;
        } else {
            this.userRights = new ArrayList(userRights);
        }
        if (subscriptions != null) {
            this.subscriptions = new ArrayList(subscriptions);
        } else {
            this.subscriptions = null;
        }
    }

    /**
     * A NETWORK_CATCHUP episode goes to the rights check only when ADVANCED_TV is enabled; a
     * disabled service or a failed check falls back to subscriptions. Any other type goes straight
     * to the rights check.
     */
    public final void checkNetworkCatchup() {
        if (this.episode.getCommercializationType() == CommercializationType.NETWORK_CATCHUP) {
            ServiceChecker.checkService(this.context, ServiceTypeName.ADVANCED_TV, new ServiceListener() {
                @Override
                public void onServiceEnabled(boolean enabled) {
                    if (!enabled) {
                        EpisodePurchaseFlow.this.checkSubscriptions();
                    } else {
                        EpisodePurchaseFlow.this.evaluateRights(EpisodePurchaseFlow.this.userRights);
                    }
                }

                @Override
                public void onError() {
                    EpisodePurchaseFlow.this.checkSubscriptions();
                }
            });
            return;
        }
        evaluateRights(this.userRights);
    }

    public final void checkSubscriptions() {
        // Both vodItem and subscriptions are needed; without either, null is reported at once.
        // Otherwise only the loaded subscriptions that SubscriptionFilter keeps for the catalog
        // item and the known ids are passed on, and a load failure also reports null.
        if (this.vodItem == null || this.subscriptions == null) {
            if (listener != null) {
                listener.onSubscriptionsLoaded(null);
            }
        } else {
            SubscriptionLoader.loadUserSubscriptions(this.context, new SubscriptionLoadListener() {
                @Override
                public void onSuccess(List<Subscription> subscriptions, UserType userType) {
                    List userSubscriptions = SubscriptionFilter.filter(EpisodePurchaseFlow.this.vodItem, EpisodePurchaseFlow.this.subscriptionIds(), subscriptions);
                    if (listener != null) {
                        listener.onSubscriptionsLoaded(userSubscriptions);
                    }
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onSubscriptionsLoaded(null);
                    }
                }
            });
        }
    }

    /**
     * An enabled BLOCK_TVOD service reaches onStart through notifyAllowed; a disabled service or
     * an error reaches onRetry through notifyPurchase.
     */
    public final void checkTvodService() {
        ServiceChecker.checkService(this.context, ServiceTypeName.BLOCK_TVOD, new ServiceListener() {
            @Override
            public void onServiceEnabled(boolean enabled) {
                if (!enabled) {
                    EpisodePurchaseFlow.this.notifyPurchase();
                } else {
                    EpisodePurchaseFlow.this.notifyAllowed();
                }
            }

            @Override
            public void onError() {
                EpisodePurchaseFlow.this.notifyPurchase();
            }
        });
    }

    /**
     * The listener is stored before the chain starts, so every callback reached from
     * checkNetworkCatchup can already use it.
     */
    public void attachListener(SubscriptionListener listener) {
        this.listener = listener;
        checkNetworkCatchup();
    }

    /**
     * With a right, EXTERNAL_CATCHUP gives onStop and any other type gives onError. Without one,
     * both catch-up types give onStop in anonymous mode and load subscriptions otherwise, TVOD
     * goes to the service check, and the rest load subscriptions. Example: a TVOD episode with no
     * matching right reaches checkTvodService.
     */
    public final void checkGvpRights(boolean hasRight) {
        if (hasRight) {
            if (this.commercializationType == CommercializationType.EXTERNAL_CATCHUP) {
                notifyBlocked();
            } else {
                notifyRetry();
            }
        } else {
            switch (commercializationType) {
                case EXTERNAL_CATCHUP:
                case TRANSPARENT_CATCHUP:
                    if (app.aura.api.GvpSession.instance2.isAnonymousModeActive()) {
                        notifyBlocked();
                    } else {
                        checkSubscriptions();
                    }
                    break;
                case TVOD:
                    checkTvodService();
                    break;
                default:
                    checkSubscriptions();
                    break;
            }
        }
    }

    /**
     * A right counts as held when UserRightResolver returns a non-null right for this episode.
     */
    public final void evaluateRights(List<UserRight> userRights) {
        checkGvpRights(UserRightResolver.findEpisodeUserRight(this.episode, userRights) != null);
    }

    /**
     * Returns a fresh list, empty when subscriptions is null or empty; two subscriptions with ids
     * 4 and 9 give [4, 9].
     */
    public final List<Long> subscriptionIds() {
        List ids = new ArrayList();
        if (!(this.subscriptions == null || this.subscriptions.isEmpty())) {
            for (Subscription subscription : this.subscriptions) {
                ids.add(subscription.getId());
            }
        }
        return ids;
    }

    /**
     * The notify methods forward to differently named callbacks: allowed to onStart, blocked to
     * onStop, retry to onError, purchase to onRetry.
     */
    public final void notifyAllowed() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    public final void notifyBlocked() {
        if (this.listener != null) {
            this.listener.onStop();
        }
    }

    public final void notifyRetry() {
        if (this.listener != null) {
            this.listener.onError();
        }
    }

    public final void notifyPurchase() {
        if (this.listener != null) {
            this.listener.onRetry();
        }
    }
}
