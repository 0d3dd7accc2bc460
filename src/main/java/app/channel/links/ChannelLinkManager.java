/*
 * Fetches the links attached to one or more channels, adds commercialization and subscription data
 * to them, and reports them to one weakly held LinkListener. A download first waits for the user
 * from the catalog repository, signs in through GvpSessionManager and requests links for
 * "CHA"-prefixed pids. It then chains a product-dependencies request, a user-rights lookup and a
 * subscription load, each step passing on to the next or ending with a notification. Every step
 * shares linkCache, whose lists are changed in place as data arrives. Session, link-request,
 * rights-reset and subscription-load failures clear the cache and call onComplete; a failed
 * dependencies request still reports the links gathered so far.
 */
package app.channel.links;

import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.melvero.mca.gvpclient.model.list.GVPPidPaginatedList;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.UserType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsLinkRequest;
import com.melvero.mca.gvpclient.request.quadezo.contents.QuadezoContentsProductDependenciesRequest;

import app.quadezo.link.LinkListener;
import app.config.PageLimits;
import app.di.provider.DependencyProvider;
import app.subscription.link.SubscriptionLoader;
import app.subscription.link.callback.SubscriptionLoadListener;
import app.resume.listeners.UserListener;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;
import app.gvp.util.ListStringUtils;
import app.gvp.util.SubscriptionFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChannelLinkManager {
    private static ChannelLinkManager instance = null;

    /**
     * Holds the links for each requested channel, keyed by the id parsed from its pid; the same
     * array is handed to the listener and mutated by later steps.
     */
    private LongSparseArray<List<QuadezoLink>> linkCache = new LongSparseArray<>();
    /**
     * Held weakly so the manager does not keep the listener alive; only one listener is kept at a
     * time.
     */
    private WeakReference<LinkListener> listener;

    /**
     * Lazily created on the first call, then the same instance is returned.
     */
    public static ChannelLinkManager getInstance() {
        if (instance == null) {
            instance = new ChannelLinkManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener rather than adding a second one.
     */
    public void registerListener(LinkListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public void unregisterListener() {
        listener = null;
    }

    /**
     * Assigns a new array instead of clearing, so an array already passed to onLinksLoaded keeps
     * its contents.
     */
    public void clearCache() {
        linkCache = new LongSparseArray<>();
    }

    /**
     * Link requests start only after the catalog repository reports the user, because the user
     * type and commercial offer are sent with the request.
     */
    public void downloadChannelLinkContent(final Context c, final List<Long> channelIds, final long rootChannelId) {
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(User result) {
                if (result != null) {
                    requestChannelLinks(c, channelIds, rootChannelId, result.getUserType(), result.commercialOffer);
                }
                else {
                    // With no user loaded, links are still requested, just without user type or
                    // offer.
                    requestChannelLinks(c, channelIds, rootChannelId, null, null);
                }
            }

            @Override
            public void onError(GvpError error) {
                // A user-loading error does not stop the download; it falls back to the same
                // user-less request.
                requestChannelLinks(c, channelIds, rootChannelId, null, null);
            }
        });
    }

    private void requestChannelLinks(final Context c, final List<Long> channelIds, final long rootChannelId, final UserType userType, final String commercialOffer) {
        // -1L marks "no root channel", so with no ids and no root there is nothing to ask for.
        if (channelIds == null && rootChannelId == -1L) {
            return;
        }

        // Links cached by an earlier download are reported at once, so the listener may get
        // onLinksLoaded twice: stale, then fresh.
        if (linkCache != null && linkCache.size() > 0) {
            notifyLinksLoaded(linkCache);
        }

        SessionListener sessionListener = new SessionListener() {
            @Override
            public void onSessionReady(GvpSession gvpSession) {
                // The root channel pid goes first, then each listed channel; for root 12 and ids
                // [3, 4] the list is CHA12, CHA3, CHA4.
                List<String> pids = new ArrayList<>();
                if (rootChannelId != -1L) {
                    pids.add("CHA" + rootChannelId);
                }
                if (channelIds != null && !channelIds.isEmpty()) {
                    for (long id : channelIds) {
                        pids.add("CHA" + id);
                    }
                }
                fetchLinks(c, gvpSession, pids, userType, commercialOffer);
            }

            @Override
            public void onSessionError(GvpError gvpError) {
                // Without a session no request can run, so the cache is emptied and the listener
                // told the load is complete.
                notifyLinksCleared();
            }
        };

        GvpSessionManager.signInTrustedDevice(c, sessionListener);
    }

    /**
     * Single-channel shortcut: wraps the id in a list and passes -1L so no root channel is added.
     */
    public void downloadChannelLinksFor(final Context c, final QuadezoChannel channel) {
        if (channel == null) {
            return;
        }
        List<Long> channelIds = new ArrayList<>();
        channelIds.add(channel.getId());
        downloadChannelLinkContent(c, channelIds, -1L);
    }

    private void fetchLinks(final Context c, final GvpSession session, final List<String> pids, final UserType userType, final String commercialOffer) {
        // Asks for at most getMaxLinkCount links per pid.
        QuadezoContentsLinkRequest request = new QuadezoContentsLinkRequest(
                session.getGvpConfiguration(),
                pids,
                getMaxLinkCount(),
                userType,
                commercialOffer);

        GVPRequestListener<List<GVPPidPaginatedList<QuadezoLink>>> requestListener = new GVPRequestListener<List<GVPPidPaginatedList<QuadezoLink>>>() {
            @Override
            public void onGvpRequestSuccess(List<GVPPidPaginatedList<QuadezoLink>> result) {
                // Each success rebuilds the cache and seeds an empty list for every requested pid,
                // so channels with no links in the response still have an entry.
                linkCache = new LongSparseArray<>();
                for (String pid : pids) {
                    long l = ListStringUtils.parseId(pid);
                    linkCache.put(l, new ArrayList<QuadezoLink>());
                }

                if (result != null && !result.isEmpty()) {
                    LongSparseArray<String> pidsForCommercializationInfo = new LongSparseArray<>();
                    LongSparseArray<String> pidsForSubscriptions = new LongSparseArray<>();

                    for (GVPPidPaginatedList<QuadezoLink> list : result) {
                        long pid = list.id;
                        List<QuadezoLink> links;
                        // Lists longer than the limit are cut to the first getMaxLinkCount
                        // entries.
                        if (list.list.size() < getMaxLinkCount()) {
                            links = new ArrayList<>(list.list);
                        }
                        else {
                            // subList is a view backed by list.list, so the cached list shares
                            // storage with the response list.
                            links = list.list.subList(0, getMaxLinkCount());
                        }
                        for (QuadezoLink link : links) {
                            long linkPid = ListStringUtils.parseId(link.catalogItemPid);

                            // Playable or catalog content goes to the commercialization lookup and
                            // subscriptions to the subscription load; both arrays are keyed by
                            // parsed id, so a pid linked from several channels is queued once.
                            switch (link.type) {
                                case LIVEPROGRAM:
                                case LIVECHANNEL:
                                case SEASON:
                                case MOVIE:
                                case SERIE:
                                case EPISODE:
                                    if (pidsForCommercializationInfo.get(linkPid) == null) {
                                        pidsForCommercializationInfo.put(linkPid, link.catalogItemPid);
                                    }
                                    break;
                                case SUBSCRIPTION:
                                    if (pidsForCommercializationInfo.get(linkPid) == null) {
                                        pidsForSubscriptions.put(linkPid, link.catalogItemPid);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Overwrites the empty placeholder seeded for this id.
                        linkCache.put(pid, links);
                    }

                    List<String> items = toPidList(pidsForCommercializationInfo);
                    List<String> subscriptions = toPidList(pidsForSubscriptions);

                    // Continues the chain; the listener is notified only at its end.
                    fetchProductDependencies(c, session, items, subscriptions);
                }
                else {
                    // An empty or null response still reports the seeded empty lists.
                    notifyLinksLoaded(linkCache);
                }
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                notifyLinksCleared();
            }
        };

        GvpSessionManager.executeRequest(request, requestListener, 3600000L);
    }

    /**
     * Returns the largest of PageLimits.PAGE_SIZE, 7 and 5, so the limit is never below 7; with a
     * page size of 4 it is 7.
     */
    private int getMaxLinkCount() {
        //get max link count
        List<Integer> maxLimit = Arrays.asList(PageLimits.PAGE_SIZE, 7, 5);
        return Collections.max(maxLimit);
    }

    /**
     * Null in gives null out; values come in ascending key order, as LongSparseArray stores them.
     */
    private List<String> toPidList(LongSparseArray<String> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        List<String> pids = new ArrayList<>(sparseArray.size());
        for (int index = 0; index < sparseArray.size(); index++) {
            String pid = sparseArray.valueAt(index);
            pids.add(pid);
        }
        return pids;
    }

    private void fetchProductDependencies(final Context c, final GvpSession session, final List<String> pids, final List<String> subscriptions) {
        // With no content pids the dependencies request is skipped and the subscription step runs
        // directly.
        if (pids == null || pids.isEmpty()) {
            loadSubscriptions(c, subscriptions);
            return;
        }

        QuadezoContentsProductDependenciesRequest request = new QuadezoContentsProductDependenciesRequest(session.getGvpConfiguration(), pids);

        GVPRequestListener<List<QuadezoCommercializationItem>> requestListener = new GVPRequestListener<List<QuadezoCommercializationItem>>() {
            @Override
            public void onGvpRequestSuccess(List<QuadezoCommercializationItem> result) {
                // For each returned item, every link in every cached list with the same catalog
                // pid gets that item's commercialization type and subscriptions, so a pid shared
                // by two channels is updated in both.
                for (QuadezoCommercializationItem item : result) {
                    for (int index = 0; index < linkCache.size(); index++) {
                        long key = linkCache.keyAt(index);
                        List<QuadezoLink> links = linkCache.valueAt(index);
                        for (QuadezoLink link : links) {
                            if (link.catalogItemPid.equals(item.pid)) {
                                link.setCommercializationInfo(item.getCommercializationType(), item.getSubscriptions());
                            }
                        }
                        linkCache.put(key, links);
                    }
                }

                loadSubscriptions(c, subscriptions);
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                // The subscription step is skipped, but links already cached are still delivered.
                notifyLinksLoaded(linkCache);
            }
        };

        GvpSessionManager.executeRequest(request, requestListener, 3600000L);
    }

    private void loadSubscriptions(final Context c, final List<String> subscriptionPids) {
        // Nothing to match against user subscriptions, so the links are delivered as they stand.
        if (subscriptionPids == null || subscriptionPids.isEmpty()) {
            notifyLinksLoaded(linkCache);
            return;
        }
        UserRightsCache.getUserRights(c, new UserRightsListener() {
            @Override
            public void onReset() {
                // The listener removes itself in both callbacks so that a single rights update
                // drives this download once.
                UserRightsCache.removeListener(this);
                notifyLinksCleared();
            }

            @Override
            public void onUserRightsUpdated(List<UserRight> rights, List<Subscription> subscriptions) {
                UserRightsCache.removeListener(this);
                // When subscriptions is null, nothing further runs for this download.
                if (subscriptions != null) {
                    filterUserSubscriptions(c, subscriptionPids, subscriptions);
                }
            }
        });
    }

    private void filterUserSubscriptions(final Context c, final List<String> subscriptionPids, final List<Subscription> allSubscriptions) {
        SubscriptionLoadListener listener = new SubscriptionLoadListener() {
            @Override
            public void onSuccess(List<Subscription> subscriptions, UserType userType) {
                // Combines the requested subscription pids, the subscriptions from the rights
                // cache and the user's loaded subscriptions; the result is applied to the cached
                // links before they are reported.
                List<Subscription> selectedSubscriptions = SubscriptionFilter.filterBy(subscriptionPids, allSubscriptions, subscriptions);
                SubscriptionFilter.applyTo(linkCache, selectedSubscriptions);
                notifyLinksLoaded(linkCache);
            }

            @Override
            public void onFailure() {
                notifyLinksCleared();
            }
        };
        SubscriptionLoader.loadUserSubscriptions(c, listener);
    }

    private void notifyLinksCleared() {
        // Clears the shared array in place, so a listener holding it from an earlier onLinksLoaded
        // also sees it empty.
        linkCache.clear();
        if (listener != null && listener.get() != null) {
            listener.get().onComplete();
        }
    }

    private void notifyLinksLoaded(LongSparseArray<List<QuadezoLink>> result) {
        // Passes the live array, not a copy, so later changes to the cache are visible to the
        // listener.
        if (listener != null && listener.get() != null) {
            listener.get().onLinksLoaded(result);
        }
    }

    /**
     * Keeps only SUBSCRIPTION links, in order, capped at five; eight subscription links among ten
     * links give the first five of them.
     */
    public static List<QuadezoLink> filterSubscriptions(List<QuadezoLink> list) {
        List<QuadezoLink> result = new ArrayList<>();
        for (QuadezoLink link : list) {
            if (link.getCatalogItemType() == CatalogItemType.SUBSCRIPTION) {
                result.add(link);
            }
        }
        if (result.size() > 5) {
            result = result.subList(0, 5);
        }
        return result;
    }
}
