/*
 * Drives loading, paging and analytics for a list of one channel's items, leaving subclasses to
 * build the requests and show each page. onStart reloads the activity's channel every time, and
 * retries and session errors reload it from the stored mChannelId and userOffer. mTotalCount,
 * mOrdValue and mChannelId are written during a load and read later by isLastPage, buildFilter and
 * onRetry. When the list is empty for a user without the subscription, onUnsubscribedEmpty
 * downloads the channel's contents and shows whichever kind of item arrives as related content.
 * The host activity must implement ChannelSource and EventListener.
 */
package app.browse.library;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.Item;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.ui.banner.BannerClickHandler;
import app.download.channel.ChannelDownloader;
import app.download.channel.callback.ChannelDownloadCallback;
import app.download.source.ChannelSource;
import app.user.content.UserStore;
import org.koin.java.KoinJavaComponent;
import app.channels.cache.ChannelManager;
import app.ui.adapters.AvailableSubscriptionsAdapter;
import app.ui.adapters.BannerCoverAdapter;
import app.ui.adapters.ItemsAdapter;
import app.ui.adapters.L7DSearchAdapter;
import app.ui.adapters.LiveCoverAdapter;
import app.ui.adapters.VodCoverAdapter;
import app.ui.dialog.gesture.BaseListFragment;
import app.aura.api.AppSettings;
import app.common.ChannelUtils;
import app.util.events.EventListener;
import app.resume.listeners.UserListener;

import java.util.List;

/**
 * Base for paged channel catalogs. The load chain is: updateContents, then session sign-in, then
 * loadChannel, then user lookup, then an optional total-count request, then a CW or Quadezo page
 * request, then startRequest.
 */
public abstract class CatalogFragment<T extends Item> extends BaseListFragment<T> {
    public static final String TAG = CatalogFragment.class.getSimpleName();

    /**
     * Set by each updateContents call; true makes onRetry redo a full load and lets
     * sendFilterAnalytics send its one filter event.
     */
    public boolean mRequestFromFilter;
    /**
     * Written only by startRequest, so it holds the channel of the most recently submitted
     * request; onUnsubscribedEmpty treats a negative value as having no channel.
     */
    public long mChannelId;
    /**
     * Read from the "user_offer" argument in onCreate and replaced on each updateContents; it is
     * passed on as the checkSubscribedContent flag of the load.
     */
    public boolean userOffer = false;
    /**
     * Holds the CW page-title reference, or AnalyticsTracker.NULL_STRING on the Quadezo path;
     * getOrderBy returns it as the breadcrumb's ux reference.
     */
    public String mOrdValue = null;
    /**
     * -1 means the total is unknown. isLastPage stays false until a count request stores a
     * value.
     */
    public int mTotalCount = -1;

    @Override
    public boolean isSubscriptionRequired() {
        return true;
    }

    @Override
    public boolean isUnsubscribed() {
        // The user-offer flag doubles as the unsubscribed state.
        return userOffer;
    }

    @Override
    public void onRetry() {
        // A filter-driven retry reloads directly without going through updateContents, so
        // mFilterEventSent keeps its value and a filter event already sent is not repeated.
        if (mRequestFromFilter) {
            resetPaging();
            cancelPendingRequests();
            loadContents(mChannelId, userOffer);  // Always full updates when content from a new filter has been requested
        } else if (mChannelId > 0) {
            updateContents(mChannelId, false, userOffer);
        }
    }

    @Override
    public void onUnsubscribedEmpty() {
        String message = "[requestUpsellContents]: " + mChannelId;

        // With a negative channel id there is nothing to download, so the empty state is shown at
        // once.
        if (mChannelId < 0) {
            showEmptyState();
            return;
        }

        // The callback builds an adapter matching the type of items that arrive and shows it as
        // related content; an empty or null list shows the empty state instead.
        ChannelDownloader.getInstance().downloadChannel(getActivity(), mChannelId, new ChannelDownloadCallback() {
            @Override
            public void onGenericItemsReady(List<QuadezoGenericCatalogItem> items) {
                if (items != null && !items.isEmpty()) {
                    AvailableSubscriptionsAdapter<QuadezoGenericCatalogItem> adapter = new ItemsAdapter(getActivity(), null, buildFilter());

                    adapter.addItems(items, false);

                    showRelatedContents(adapter);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onSchedulesReady(List<LiveSchedule> items) {
                if (items != null && !items.isEmpty()) {
                    AvailableSubscriptionsAdapter<LiveSchedule> adapter = new LiveCoverAdapter(getActivity(), buildFilter());

                    adapter.addItems(items, false);

                    showRelatedContents(adapter);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onLinksReady(QuadezoChannel channel, List<QuadezoLink> items) {
                if (items != null && !items.isEmpty()) {
                    AvailableSubscriptionsAdapter<QuadezoLink> adapter = new BannerCoverAdapter(getActivity(), new BannerClickHandler(getActivity()), null, channel, buildFilter());

                    adapter.addItems(items, false);

                    showRelatedContents(adapter);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onVoDItemsReady(List<? extends VoDItem> items) {
                if (items != null && !items.isEmpty()) {
                    // Declared with a raw type because the list holds some subtype of VoDItem.
                    AvailableSubscriptionsAdapter adapter = new VodCoverAdapter(getActivity(), null, buildFilter());

                    adapter.addItems(items, false);

                    showRelatedContents(adapter);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onL7DItemsReady(List<L7DItem> items) {
                if (items != null && !items.isEmpty()) {
                    AvailableSubscriptionsAdapter<L7DItem> adapter = new L7DSearchAdapter(getActivity(), null, buildFilter());

                    adapter.addItems(items, false);

                    showRelatedContents(adapter);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onDownloadDone() {
                showEmptyState();
            }
        });
    }

    public Breadcrumb buildFilter() {
        final Breadcrumb.Builder toReturn = new Breadcrumb.Builder();

        toReturn.sectionName(getTitleFor(false));

        toReturn.orderFilter(getOrderById());

        toReturn.uxReference(getOrderBy());

        toReturn.genreFilter(getChannelTitle());

        // The flag passed with the content type is true when an order id is set (not -1) or the
        // channel has a title; for example, order id -1 and a null channel title give false.
        toReturn.contentType(getFilterType(), ((getOrderById() != -1)
                || (getChannelTitle() != null)));

        return toReturn.build();
    }

    @Nullable
    public String getChannelTitle() {
        // The channel id is narrowed to int for the title lookup; null when the channel is not
        // known to ChannelManager.
        return getItemTitle((int) mChannelId);
    }

    public String getOrderBy() {
        return mOrdValue;
    }

    public abstract ContentType2 getFilterType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the argument is absent; newInstance in subclasses always writes
        // it.
        userOffer = getArguments().getBoolean("user_offer", false);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Every start, including a return from the background, resets paging and reloads the host
        // activity's current channel.
        updateContents(((ChannelSource) getActivity()).getChannelId(), false, userOffer);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity receives the filter analytics events sent from sendFilterAnalytics.
        mTracker = (EventListener) getActivity();
    }

    public void updateContents(long idInt, boolean byFilter, boolean userOffer) {
        String message = "[updateContents] " + idInt;

        mRequestFromFilter = byFilter;
        if (byFilter) {
            // Only a filter-driven load clears this flag, so each new genre or order choice can
            // send one more filter event.
            mFilterEventSent = false;
        }
        this.userOffer = userOffer;
        // Paging is reset and pending requests cancelled before loading, so offsets restart at the
        // first page and a response from the earlier request is not handled along with the new
        // one.
        resetPaging();
        cancelPendingRequests();
        loadContents(idInt, userOffer);
    }

    public String getCommercialOffer(User user) {
        // An empty string stands for no commercial offer when the user could not be loaded.
        return user != null ? user.commercialOffer : "";
    }

    public final @Nullable String getItemTitle(int id) {
        // Returns the channel's title, or null when ChannelManager has no channel with that id.
        final QuadezoItem item = ChannelManager.getInstance(getContext()).getChannelById(id);
        if (item != null) {
            return item.title;
        }
        return null;
    }

    public long getUserId(User user) {
        // -1 is sent as the user id to CW when no user was loaded.
        return user != null ? user.id : -1L;
    }

    @Override
    public boolean isLastPage(int totalCount) {
        return mTotalCount > totalCount && userOffer;

    }

    public abstract void loadChannel(GvpSession session, long idInt, boolean checkSubscribedContent);

    public abstract void showResults(List<?> results, boolean refresh);

    @NonNull
    public abstract GVPRequest createRequest(GvpSession session, long idInt, String ord, User user, boolean checkSubscribedContent);

    public abstract GVPRequest createSearchRequest(GvpSession session, long idInt, String ord, User user);

    @NonNull
    public abstract GVPRequest createCatalogRequest(GvpSession session, long idInt, String reference, String ord, User user, boolean checkSubscribedContent);

    public final void loadContents(final long idInt, final boolean checkSubscribedContent) {
        // A detached fragment skips the load entirely, including the sign-in.
        if (getActivity() == null) {
            return;
        }
        SessionListener sessionListener = new SessionListener() {
            @Override
            public void onSessionReady(final GvpSession session) {
                loadChannel(session, idInt, checkSubscribedContent);
            }

            @Override
            public void onSessionError(final GvpError error) {
                handleError(error);
            }
        };

        // Loading continues only through the listener: a ready session goes on to loadChannel, and
        // a failure goes to handleError.
        GvpSessionManager.signInTrustedDevice(getActivity(), sessionListener);
    }

    @Override
    public void onGvpError(GvpSession session) {
        // Loads again with the stored channel and offer flag, using the session handed to this
        // callback.
        loadChannel(session, mChannelId, userOffer);
    }

    @Override
    public void handlePageResult(List<?> items, int offset, int itemsReturned, int totalsaved) {
        super.handlePageResult(items, offset, itemsReturned, totalsaved);

        // Counts the items returned on the page after the base class has handled it, so
        // isFirstPage reflects the paging state at that point.
        sendFilterAnalytics(itemsReturned);
    }

    @Override
    public void onItemsLoaded(int totalSaved, List<?> items, boolean refresh) {
        // Only the items and refresh flag are passed on; totalSaved is not used.
        showResults(items, refresh);
    }

    public void executeCatalogRequest(final GvpSession session, final long idInt, final String ord, final boolean checkSubscribedContent) {
        cancelPendingRequests();

        String message = "[executeCatalogRequest] channelId=" + idInt + ", orderBy=" + ord;

        // Waits for the user before requesting; if loading the user fails, the catalog is still
        // requested with a null user, which means an empty commercial offer, user id -1 and no
        // subscription filter.
        KoinJavaComponent.get(UserStore.class).addListener(new UserListener() {
            @Override
            public void onUserLoaded(User user) {
                requestCatalog(session, idInt, ord, user, checkSubscribedContent);
            }

            @Override
            public void onError(GvpError error) {
                requestCatalog(session, idInt, ord, null, checkSubscribedContent);
            }
        });
    }

    public final void requestCatalog(final GvpSession session, final long idInt, final String ord, final User user, final boolean checkSubscribedContent) {
        // retrieve the number of available items in this channel
        if (mTotalCount < 0 && checkSubscribedContent) {
            final GVPRequest request = createSearchRequest(session, idInt, ord, user);
            final GVPRequestListener listener = new GVPRequestListener<GVPPaginatedList>() {

                @Override
                public void onGvpRequestSuccess(final GVPPaginatedList list) {
                    String message = "[getTotalCount.onGvpRequestSuccess] list[" + list + "]";
                    if (list != null) {
                        mTotalCount = list.count;
                    }
                    // The page request follows whether or not a count arrived, so a failed or
                    // empty count never blocks the list.
                    dispatchCatalogRequest(session, idInt, ord, user, checkSubscribedContent);
                }

                @Override
                public void onGvpRequestFailure(final GvpError exception) {
                    String message = "[getTotalCount.onGvpRequestFailure] "
                                    + String.valueOf(request) + " exception["
                                    + exception.getLocalizedMessage() + "]";
                    // do the request anyway
                    dispatchCatalogRequest(session, idInt, ord, user, checkSubscribedContent);
                }
            };

            // executeRequest has a cache period of 1 hour
            GvpSessionManager.executeRequest(request, listener,
                    3600000L);


        } else {
            dispatchCatalogRequest(session, idInt, ord, user, checkSubscribedContent);
        }
    }

    public void dispatchCatalogRequest(GvpSession session, long idInt, String ord, User user, boolean checkSubscribedContent) {
        if (AppSettings.instance.isRecommendationEnabled()) {
            // The recommendation flag selects the CW backend. Otherwise the Quadezo backend is used.
            executeCatalogRequestFromCW(session, idInt, ord, user, checkSubscribedContent);
        } else {
            executeCatalogRequestFromQuadezo(session, idInt, ord, user, checkSubscribedContent);
        }
    }

    public final void executeCatalogRequestFromCW(final GvpSession session, final long idInt, final String ord, final User user, final boolean checkSubscribedContent) {
        final GVPRequest request;
        // The page-title reference is stored before the request is built, so breadcrumbs built for
        // this page carry the same ux reference that was sent.
        final String uxReference = getPageTitle(idInt);
        mOrdValue = uxReference;

        String message = "[executeCatalogRequestFromCW]: channelId[" + idInt + "] user[" + user + "]";

        request = createCatalogRequest(session, idInt, uxReference, ord, user, checkSubscribedContent);

        startRequest(request, idInt);
    }

    public final void executeCatalogRequestFromQuadezo(final GvpSession session, final long idInt, final String ord, final User user, final boolean checkSubscribedContent){
        final GVPRequest request;
        // Overwriting mOrdValue here keeps a reference from an earlier CW load out of Quadezo
        // breadcrumbs.
        mOrdValue = AnalyticsTracker.NULL_STRING;
        request = createRequest(session, idInt, ord, user, checkSubscribedContent);
        startRequest(request, idInt);
    }

    public String getSubscriptionsFilter(User user, boolean checkSubscribedContent) {
        String subscriptionsFilter = null;
        if (user != null) {
            // A filter is returned only when the caller asks for subscribed content and the user
            // supports filtering; for example, a user with canFilterSubscribedContents false gets
            // null even when the flag is true.
            if (checkSubscribedContent && user.canFilterSubscribedContents) {
                subscriptionsFilter = user.subscriptionsFilter;
            }
        }
        return subscriptionsFilter;
    }

    public String getPageTitle(long idInt) {
        final QuadezoChannel channel = ChannelManager.getInstance(getActivity()).getChannelById(idInt);
        // The reference layout is read from the channel under the "TA_PAGE" key.
        return ChannelUtils.getReferenceLayout(channel, "TA_PAGE");
    }

    public final void startRequest(GVPRequest request, long idInt) {
        executeRequest(request);
        // The id is stored after submitting. onRetry and onGvpError read it.
        mChannelId = idInt;
    }

    public final void sendFilterAnalytics(int totalItems) {
        String message = "[sendAnalyticsFilter]: "
                + " count: " + totalItems
                + " isFirstPage: " + isFirstPage()
                + " mFilterEventSent: " + mFilterEventSent
                + " mRequestFromFilter: " + mRequestFromFilter;

        // Filter event only when user selects a genre or order (will occur only once)
        if (isFirstPage() && !mFilterEventSent && mRequestFromFilter) {
            mTracker.onEvent2(getFilterType(), totalItems, null, null);
            // Stays true until the next filter-driven updateContents clears it, so later pages and
            // plain retries send no further filter event.
            mFilterEventSent = true;
        }
    }

    @Override
    public void onVisibleRangeChanged(int firstVisibleItem, int visibleItemCount) {
        // Scroll events are dropped when the fragment is detached or has no adapter yet.
        if (getActivity() == null || getAdapter() == null) {
            return;
        }
        final Context ctx = getActivity().getApplicationContext();

        final ChannelSource channelSource = (ChannelSource) getActivity();
        final QuadezoChannel channel = channelSource.getChannel();

        // Only isChildOfCatchup decides the scroll event here; the detail tracking in subclasses
        // also checks isCatchupChannel.
        TrackingEvent event = ChannelManager.getInstance(ctx).isChildOfCatchup(channel) ?
                TrackingEvent.BROWSE_CATCHUPCHANNEL_SCROLL : TrackingEvent.BROWSE_THEMATICAREA_SCROLL;

        AnalyticsTracker.trackScrollContent(ctx, event,
                firstVisibleItem, getAdapter().getVisibleItemIds(firstVisibleItem, visibleItemCount), getFilterType()
        );
    }
}
