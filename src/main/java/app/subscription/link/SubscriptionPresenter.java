/*
 * Drives a subscription detail screen. initPresenter resolves the user, then UserRightsCache
 * supplies rights and subscriptions, after which the subscription, its live channels and its VOD
 * children are fetched by independent asynchronous requests. Purchase state is decided by
 * SubscriptionStateResolver once the user's own subscriptions arrive through SubscriptionLoader.
 * The fields purchaseState, priceItem and liveChannels are shared by these callbacks, and
 * notifyView re-sends them together after each change, so the screen ends up consistent whichever
 * request finishes last.
 */
package app.subscription.link;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscriptionKt;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;
import com.melvero.mca.gvpclient.model.type.UserType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.content.children.CWContentVoDChildrenSubscriptionRequest;
import com.melvero.mca.gvpclient.request.quadezo.content.children.QuadezoContentVoDChildrenSubscriptionRequest;
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsSubscriptionRequest;

import app.aura.api.GvpSession;
import app.common.ChannelUtils;
import app.di.provider.DependencyProvider;
import app.netflix.NetflixHelper;
import app.resume.listeners.UserListener;
import app.subscription.link.callback.PurchaseViewCallback;
import app.subscription.link.callback.SubscriptionLoadListener;
import app.purchase.ui.SubscriptionStateResolver;
import app.subscription.listener.PurchaseListener;
import app.aura.profile.ConfigListener;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;
import app.gvp.util.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionPresenter {

    private static final String TAG = SubscriptionPresenter.class.getSimpleName();

    /**
     * UNKNOWN holds until either the Netflix branch of loadSubscription or a PurchaseListener
     * callback in checkPurchase sets another value.
     */
    public enum PurchaseState {
        UNKNOWN, PURCHASED, NOT_PURCHASED, CANCELLING, NOT_AFFORDABLE
    }

    /**
     * Nullable and replaceable at any time through setView; every notify method checks it before
     * use.
     */
    private PurchaseViewCallback view;
    private PurchaseState purchaseState = PurchaseState.UNKNOWN;
    /**
     * userType and userId come from the user loaded in initPresenter. On a user error userType
     * becomes UNKNOWN and userId keeps its previous value, which is 0 on a fresh presenter.
     */
    private UserType userType;
    private long subscriptionId;
    /**
     * Both start null and notifyView sends them as they are, so the view may receive null for
     * either until its request answers.
     */
    private PriceItem priceItem;
    private List<LiveChannel> liveChannels;

    /**
     * Owned copies filled by initUserData; userRights must be non-null before notifySubscription
     * will start the purchase check.
     */
    private ArrayList<Subscription> subscriptions;
    private ArrayList<UserRight> userRights;
    private long userId;

    public void setView(@Nullable PurchaseViewCallback view) {
        this.view = view;
    }

    /**
     * Proceeds only with an attached view, a non-null context and subscriptionId >= 0. Zero passes
     * this guard but loadSubscription rejects it, so for id 0 the view gets showError while live
     * channels may still be requested.
     */
    public void initPresenter(@NonNull final Context context, long subscriptionId) {
        if (view != null && context != null && subscriptionId >= 0) {
            this.subscriptionId = subscriptionId;
            DependencyProvider.getCatalogRepository().removeListener(new UserListener() {
                @Override
                public void onError(GvpError error) {
                    userType = UserType.UNKNOWN;
                    initUserData(context);
                }

                @Override
                public void onUserLoaded(User userResult) {
                    userType = userResult.getUserType();
                    userId = userResult.id;
                    initUserData(context);
                }
            });
        }
    }

    /**
     * Copies the cached rights and subscriptions into this presenter's own lists, then triggers
     * the subscription refresh. The listener unregisters itself after its first update or reset,
     * so later cache changes do not refresh this screen.
     */
    private void initUserData(@NonNull final Context context) {
        String info = "[init]: " + subscriptionId;
        UserRightsCache.getUserRights(context, new UserRightsListener() {
            @Override
            public void onUserRightsUpdated(@NonNull List<UserRight> userRights, @NonNull List<Subscription> subscriptions) {
                if (SubscriptionPresenter.this.userRights == null) {
                    SubscriptionPresenter.this.userRights = new ArrayList<>(userRights);
                } else {
                    SubscriptionPresenter.this.userRights.clear();
                    SubscriptionPresenter.this.userRights.addAll(userRights);
                }
                if (SubscriptionPresenter.this.subscriptions == null) {
                    SubscriptionPresenter.this.subscriptions = new ArrayList<>(subscriptions);
                } else {
                    SubscriptionPresenter.this.subscriptions.clear();
                    SubscriptionPresenter.this.subscriptions.addAll(subscriptions);
                }

                String info = "[onUserRightsCompleted]: " + SubscriptionPresenter.this.userRights.size();
                refreshSubscription(subscriptionId);
                UserRightsCache.removeListener(this);
            }

            @Override
            public void onReset() {
                // A reset leaves empty but non-null lists, so the refresh still runs and the
                // purchase check proceeds with no rights.
                SubscriptionPresenter.this.userRights = new ArrayList<>();
                SubscriptionPresenter.this.subscriptions = new ArrayList<>();
                refreshSubscription(subscriptionId);
                UserRightsCache.removeListener(this);
            }
        });
    }

    /**
     * The subscription request always runs. Live channels are skipped for Netflix ids, whose
     * channel list loadSubscription sets empty instead.
     */
    private void refreshSubscription(long subscriptionId) {
        loadSubscription(subscriptionId);
        if (!NetflixHelper.isNetflixSubscription(subscriptionId)) {
            loadLiveChannels(subscriptionId);
        }
    }

    private void loadSubscription(long subscriptionId) {
        GvpConfiguration config = GvpSession.instance.getSession();
        // A missing session or a non-positive id ends this flow with showError, and no VOD
        // children or purchase check follow.
        if (config == null || subscriptionId <= 0) {
            if (view != null) {
                view.showError();
            }
            return;
        }
        // The content uid is the id prefixed with SUB, so 42 becomes SUB42, sent as a one-element
        // uid list.
        String subscriptionUid = "SUB" + subscriptionId;
        List<String> uids = new ArrayList<>();
        uids.add(subscriptionUid);
        QuadezoContentsSubscriptionRequest request = new QuadezoContentsSubscriptionRequest(config, uids);
        GvpSessionManager.executeRequest(request, new GVPRequestListener<List<QuadezoSubscription>>() {
            @Override
            public void onGvpRequestSuccess(List<QuadezoSubscription> value) {
                String info = "[getSubscription.onGvpRequestSuccess]: " + value;
                List<Subscription> subscriptionList = QuadezoSubscriptionKt.toModel(value);
                if (subscriptionList != null && !subscriptionList.isEmpty()) {
                    // Only the first converted subscription is used. An empty result, a null
                    // result or a null first element shows the error state instead.
                    Subscription subscription = subscriptionList.get(0);
                    if (subscription != null) {
                        notifySubscriptionSelected(subscription);
                        // Netflix subscriptions skip the purchase check: the view gets a
                        // placeholder and a NOT_PURCHASED state with no channels. Other
                        // subscriptions go on to notifySubscription.
                        if (NetflixHelper.isNetflixSubscription(subscription.getId())) {
                            notifyError();
                            liveChannels = new ArrayList();
                            purchaseState = SubscriptionPresenter.PurchaseState.NOT_PURCHASED;
                            notifyView();
                        } else {
                            notifySubscription(subscription);
                        }
                        // Runs in both branches, using the requested subscriptionId rather than
                        // subscription.getId(), with the rail layout derived from the loaded
                        // subscription.
                        loadVodChildren(subscriptionId, ChannelUtils.getSubscriptionLayout(subscription));
                    } else {
                        notifyRefresh();
                    }
                } else {
                    notifyRefresh();
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                String info = "[getSubscription.onGvpRequestFailure] Exception: " + error.getMessage();
                notifyRefresh();
            }
        }, 10800000L);
    }

    /**
     * On success it stores the channels and re-sends the full view state. On failure nothing
     * reaches the view, and liveChannels keeps its earlier value.
     */
    private void loadLiveChannels(long subscriptionId) {
        ConfigListener<List<LiveChannel>> listener = new ConfigListener<List<LiveChannel>>() {
            @Override
            public void onSuccess(List<LiveChannel> result) {
                liveChannels = result;
                notifyLiveChannels(liveChannels);
                notifyView();
            }

            @Override
            public void onFailure(GvpError error) {
                String info = "[getLiveChannelsInSubscription] error: " + error;
            }
        };
        ServiceLocator.getAnalyticsService().getLiveChannelsInSubscription(subscriptionId, listener);
    }

    /**
     * Does nothing unless initUserData has filled userRights. It fetches the user's own
     * subscriptions through SubscriptionLoader; if that load fails, the purchase state is never
     * resolved and keeps its previous value.
     */
    private void notifySubscription(Subscription subscription) {
        if (subscription != null && userRights != null) {
            SubscriptionLoadListener listener = new SubscriptionLoadListener() {
                @Override
                public void onSuccess(@NonNull List<Subscription> subscriptions, @NonNull UserType userType) {
                    checkPurchase(subscription, subscriptions);
                }

                @Override
                public void onFailure() {

                }
            };
            SubscriptionLoader.loadUserSubscriptions(DependencyProvider.getContext(), listener);
        }
    }

    /**
     * Maps each resolver outcome to a state: a purchase right to PURCHASED, cancellation to
     * NOT_PURCHASED, a purchase status to CANCELLING and a selected price to NOT_AFFORDABLE. Each
     * callback stores the price item, sends its own view update, then re-sends the combined state.
     */
    private void checkPurchase(@NonNull Subscription subscription, @NonNull  List<Subscription> subscriptions) {
        SubscriptionStateResolver resolver = new SubscriptionStateResolver(
                subscription,
                subscriptions,
                userRights,
                userType);
        resolver.resolveState(new PurchaseListener() {
            @Override
            public void onPurchaseRight(@Nullable UserRight userRight, @NonNull PriceItem priceItem) {
                purchaseState = PurchaseState.PURCHASED;
                SubscriptionPresenter.this.priceItem = priceItem;
                notifyUserRight(userRight);
                notifyView();
            }

            @Override
            public void onPurchaseCancelled(@NonNull PriceItem priceItem) {
                purchaseState = PurchaseState.NOT_PURCHASED;
                SubscriptionPresenter.this.priceItem = priceItem;
                notifyPriceItemSelected(priceItem);
                notifyView();
            }

            @Override
            public void onPurchaseStatus(@NonNull PurchaseStatusType status, long subscriptionId, @NonNull PriceItem priceItem) {
                purchaseState = PurchaseState.CANCELLING;
                SubscriptionPresenter.this.priceItem = priceItem;
                notifyPurchaseStatus(status, subscriptionId);
                notifyView();
            }

            @Override
            public void onPriceSelected(@NonNull PriceItem priceItem) {
                purchaseState = PurchaseState.NOT_AFFORDABLE;
                SubscriptionPresenter.this.priceItem = priceItem;
                notifyAffordable(priceItem);
                notifyView();
            }
        });
    }
    /**
     * A null list tells the view the load failed or was not attempted, while an empty list means
     * the request succeeded with no items. A request failure and a missing session both send null.
     */
    private void loadVodChildren(long subscriptionId, String layout) {
        GvpConfiguration config = GvpSession.instance.getSession();
        if (config == null || subscriptionId < 0) {
            notifyVodChildren(null, layout);
            return;
        }
        final String rail = layout;
        GVPRequest request = buildVodChildrenRequest(config, subscriptionId, layout);
        GvpSessionManager.executeRequest(request, new GVPRequestListener<GVPPaginatedList<QuadezoVodCatalogItem>>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList<QuadezoVodCatalogItem> value) {
                if (value != null && value.list != null && !value.list.isEmpty()) {
                    notifyVodChildren(value.list, rail);
                } else {
                    notifyVodChildren(new ArrayList<QuadezoVodCatalogItem>(), rail);
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError exception) {
                notifyVodChildren(null, rail);
            }
        }, 10800000L);
    }

    /**
     * Builds the recommendation request, which also takes the layout and userId, only when
     * recommendations are enabled and the layout is non-empty; otherwise it builds the Quadezo
     * request. Both ask for offset 0 and 15 items. For example, with recommendations on but a null
     * layout, the Quadezo request is built.
     */
    private GVPRequest buildVodChildrenRequest(@NonNull GvpConfiguration config, long subscriptionId, @Nullable String details) {
        if (GvpSession.instance.isRecommendationEnabled() &&
            details != null && !details.isEmpty()) {
            return new CWContentVoDChildrenSubscriptionRequest(
                config,
                subscriptionId,
                details,
                userId,
                0,
                15);
        } else {
            return new QuadezoContentVoDChildrenSubscriptionRequest(
                config,
                subscriptionId,
                0,
                15);
        }
    }

    /**
     * Sends showError; used for load failures and for empty subscription results.
     */
    private void notifyRefresh() {
        if (view != null) {
            view.showError();
        }
    }

    /**
     * Sends purchase state, channels and price item together, so each call shows the latest values
     * of all three.
     */
    private void notifyView() {
        if (view != null) {
            view.showLiveChannels(purchaseState, liveChannels, priceItem);
        }
    }

    private void notifyLiveChannels(@NonNull List<LiveChannel> channels) {
        if (view != null) {
            view.showIncludedLiveChannels(channels);
        }
    }

    private void notifySubscriptionSelected(@NonNull Subscription subscription) {
        if (view != null) {
            view.showSubscription(subscription);
        }
    }

    private void notifyUserRight(@NonNull UserRight userRight) {
        if (view != null) {
            view.showUserRight(userRight);
        }
    }

    private void notifyPurchaseStatus(@NonNull PurchaseStatusType status, long subscriptionId) {
        if (view != null) {
            view.showPurchaseStatus(status, subscriptionId);
        }
    }

    private void notifyPriceItemSelected(@NonNull PriceItem priceItem) {
        if (view != null) {
            view.showSubscribeButton(priceItem);
        }
    }

    private void notifyAffordable(@NonNull PriceItem priceItem) {
        if (view != null) {
            view.showPriceDetails(priceItem);
        }
    }

    /**
     * Shows the placeholder; called only for Netflix subscriptions.
     */
    private void notifyError() {
        if (view != null) {
            view.showPlaceholder();
        }
    }

    private void notifyVodChildren(@Nullable List<QuadezoVodCatalogItem> items, @NonNull String details) {
        if (view != null) {
            view.showCatalogItems(items, details);
        }
    }
}
