/*
 * Runs a paged content search for list fragments, leaving the concrete requests and the rendering
 * to subclasses. onStart or onRetry reads the query and options from the fragment arguments.
 * executeSearchRequest writes them back and signs in, sendSearchRequest waits for the user from
 * UserStore, fetchTotalCount may first ask for the total, and runSearchRequest picks either the
 * recommendation builders or the catch-up builder. The options live both in the arguments bundle
 * and in the fields, and the static userOfferSelected is shared by every instance.
 * updateEmptyState moves searchStatus through EXACT, GHOST and FUZZY, starting a new search at
 * each step before it shows the empty view.
 */
package app.search.fragments;

import app.gvp.util.ListStringUtils;
import app.user.content.UserStore;
import org.koin.java.KoinJavaComponent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.interfaces.Item;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.util.events.EventListener;
import app.search.SearchMatchType;
import app.aura.api.AppSettings;
import app.ui.dialog.gesture.BaseListFragment;
import app.resume.listeners.UserListener;

import java.util.List;

public abstract class BaseSearchFragment<T extends Item> extends BaseListFragment<T> {

    public static final String TAG = BaseSearchFragment.class.getSimpleName();

    /**
     * Set from the "query" argument by executeSearchFromArguments, which can make it null;
     * getQuery handles that case.
     */
    public String query = "";
    /**
     * -1 means the total is not known yet. fetchTotalCount asks for it only while the value is
     * negative and the user offer is selected.
     */
    public int totalCount = -1;
    public int offset = 0;
    public String orderBy;
    /**
     * -1 means no order is chosen; buildFilterRequest treats -1 as no order filter.
     */
    public long orderById = -1;
    public String searchTerm;
    public SearchMatchType searchStatus;
    /**
     * Static, so the value that sendSearchRequest writes through this is seen by every search
     * fragment instance.
     */
    public static boolean userOfferSelected;

    @Override
    public boolean isLastPage(final int newItemCount) {
        // True only when the offer is selected and the known total exceeds newItemCount; while
        // totalCount is still -1 this is always false.
        return this.totalCount > newItemCount && userOfferSelected;
    }

    @Override
    public void onGvpError(final GvpSession session) {
        // Repeats the last search on the session passed in, using the term, order and status that
        // sendSearchRequest stored.
        sendSearchRequest(session, this.searchTerm, this.orderById, this.orderBy, userOfferSelected, this.searchStatus);
    }

    public String[] getOrderByArray() {
        // Single-element array holding the current orderBy field, which is still null before the
        // first search stores one.
        return new String[]{orderBy};
    }

    public void executeSearchRequest(final String query, final long orderById,
                                     final String orderBy, boolean userOfferSelected,
                                     final SearchMatchType searchStatus, final Context context) {
        cancelPendingRequests();
        // Writes the options back to the arguments, so that executeSearchFromArguments, run again
        // by onStart and onRetry, repeats this search with the current fallback status;
        // getArguments must not be null here.
        this.getArguments().putString("query", query);
        this.getArguments().putLong("orderById", orderById);
        this.getArguments().putInt("status", searchStatus.value());
        this.getArguments().putString("searchField", orderBy);
        this.getArguments().putBoolean("userOfferselected", userOfferSelected);
        dispatchRefresh();
        // The search itself starts only after a session has been obtained asynchronously.
        startSessionSearch(context, query, orderById, orderBy, userOfferSelected, searchStatus);
    }

    public final void startSessionSearch(final Context context, final String query, final long orderById,
                                         final String orderBy, final boolean userOfferSelected,
                                         final SearchMatchType searchStatus) {
        // On a session error handleError is called and no search request is sent.
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
            @Override
            public void onSessionReady(final GvpSession session) {
                sendSearchRequest(session, query, orderById, orderBy, userOfferSelected, searchStatus);
            }

            @Override
            public void onSessionError(final GvpError error) {
                handleError(error);
            }
        });
    }

    public final void executeSearchFromArguments() {
        this.query = this.getArguments().getString("query");
        final long tempOrderById = this.getArguments().getLong("orderById");
        // Missing keys fall back to 0 for the status, "KeyWords" for the field, and the default
        // long and boolean values for the rest.
        final int status = this.getArguments().getInt("status", 0);
        final String tempOrderBy = this.getArguments().getString("searchField", "KeyWords");
        final boolean userOfferSelectedTemp = this.getArguments().getBoolean("userOfferselected");

        // A null or empty query starts no search at all.
        if (this.query != null && !this.query.equals("")) {
            executeSearchRequest(this.query, tempOrderById, tempOrderBy, userOfferSelectedTemp, SearchMatchType.fromInt(status), getActivity());
        }
    }

    public void sendSearchRequest(final GvpSession session, final String query, final long orderById, final String orderBy, final boolean userOfferSelected, final SearchMatchType searchStatus) {
        cancelPendingRequests();
        this.searchTerm = query;
        this.orderById = orderById;
        this.searchStatus = searchStatus;
        this.orderBy = orderBy;
        // Assigns the static flag through the instance, so the change affects all instances.
        this.userOfferSelected = userOfferSelected;

        // Turns the numeric order id into the string value that every request builder receives as
        // orderById.
        final String orderValue = AppSettings.instance.getOrderValue(orderById);

        // The search waits for the user. If loading fails it still runs with a null user, which
        // gives an empty offer, user id -1 and no subscriptions filter.
        KoinJavaComponent.get(UserStore.class).addListener(new UserListener() {
            @Override
            public void onUserLoaded(final User user) {
                fetchTotalCount(session, query, orderValue, orderBy, userOfferSelected, searchStatus, user);
            }

            @Override
            public void onError(final GvpError error) {
                fetchTotalCount(session, query, orderValue, orderBy, userOfferSelected, searchStatus, null);
            }
        });
    }

    /**
     * Make sure we know how many items there are, and then run the search.
     */
    public final void fetchTotalCount(final GvpSession session, final String query, final String orderById, final String orderBy, final boolean userOfferSelected, final SearchMatchType searchStatus, final User searchUser) {
        // Make sure we know how many items there are, and then run the search.
        if (this.totalCount < 0 && userOfferSelected) {
            // The count request gets an empty offer when there is no user and never sends a
            // subscriptions filter.
            final String offer = searchUser != null ? searchUser.commercialOffer : "";


            final GVPRequest pending;
            if (AppSettings.instance.isRecommendationEnabled()) {
                final long userId = searchUser != null ? searchUser.id : -1L;
                // Asks for zero items at offset zero, so only the count in the reply is used.
                pending = buildSearchRequest(session, query, orderBy, 0, 0, orderById, false, AppSettings.instance.getSession().language, userId, offer, null);
            } else {
                // The catch-up count request uses the next page offset and asks for zero items.
                pending = buildCatchupRequest(session, query, orderBy, this.getNextOffset(), 0, orderById, false, offer, null);
            }

            GvpSessionManager.executeRequest(pending, new GVPRequestListener<GVPPaginatedList>() {
                @Override
                public void onGvpRequestFailure(final GvpError error) {
                    // A failed count does not stop the search; totalCount stays negative, so the
                    // next search asks for it again.
                    runSearchRequest(session, query, orderById, orderBy, userOfferSelected, searchStatus, searchUser);
                }

                @Override
                public void onGvpRequestSuccess(final GVPPaginatedList list) {
                    if (list != null) {
                        // A null list leaves totalCount unchanged.
                        totalCount = list.count;
                    }
                    //Run the real search
                    runSearchRequest(session, query, orderById, orderBy, userOfferSelected, searchStatus, searchUser);
                }
            }, 3600000L);
        } else {
            // Run the REAL search.
            runSearchRequest(session, query, orderById, orderBy, userOfferSelected, searchStatus, searchUser);
        }
    }

    /**
     * Executes the search request to the service endpoint.
     */
    public final void runSearchRequest(final GvpSession session, final String query, final String orderById, final String orderBy, final boolean userOfferSelected, final SearchMatchType searchStatus, final User searchUser) {
        // The same setting that chose the count request picks the search path here, so the count
        // and the search use matching builders.
        if (AppSettings.instance.isRecommendationEnabled()) {
            runSearchWithLocale(session, query, orderById, orderBy, userOfferSelected, searchStatus, searchUser);
        } else {
            runLegacySearch(session, query, orderById, orderBy, userOfferSelected, searchStatus, searchUser);
        }
    }

    public final void runLegacySearch(final GvpSession session, final String query, final String orderById, final String orderBy, final boolean userOfferSelected, final SearchMatchType searchStatus, final User searchUser) {
        final String offer = searchUser != null ? searchUser.commercialOffer : "";

        final String subscriptionsFilter;
        // The filter is sent only when the offer is selected and the user exists and allows
        // filtering; for example, userOfferSelected true with a null user gives a null filter.
        if (userOfferSelected && canFilterSubscribed(searchUser)) {
            subscriptionsFilter = searchUser.subscriptionsFilter;
        } else {
            subscriptionsFilter = null;
        }
        // Asks for 100 items from the next offset, with fuzzy matching only in status FUZZY.
        executeRequest(buildCatchupRequest(session, query, orderBy, getNextOffset(), 100, orderById, searchStatus == SearchMatchType.FUZZY, offer, subscriptionsFilter));
    }

    public final boolean canFilterSubscribed(final User user) {
        return user != null && user.canFilterSubscribedContents;
    }

    public final void runSearchWithLocale(final GvpSession session, final String query, final String orderById, final String orderBy, final boolean userOfferSelected, final SearchMatchType searchStatus, final User searchUser) {
        final long userId = searchUser != null ? searchUser.id : -1L;
        final String offer = searchUser != null ? searchUser.commercialOffer : "";

        final String subscriptionsFilter;
        if (userOfferSelected && canFilterSubscribed(searchUser)) {
            subscriptionsFilter = searchUser.subscriptionsFilter;
        } else {
            subscriptionsFilter = null;
        }

        final GVPRequest request;
        // The ghost choice reads the field, which sendSearchRequest set from the same status
        // argument.
        if (this.searchStatus == SearchMatchType.GHOST) {
            // Ghost requests pass the session country as the region and take no order id or fuzzy
            // flag.
            request = buildGhostRequest(session, query, orderBy, getNextOffset(), 100, AppSettings.instance.getSession().getCountry(), userId, offer, subscriptionsFilter);
        } else {
            request = buildSearchRequest(session, query, orderBy, getNextOffset(), 100, orderById, searchStatus == SearchMatchType.FUZZY, AppSettings.instance.getSession().language, userId, offer, subscriptionsFilter);
        }

        executeRequest(request);
    }

    @NonNull
    public abstract GVPRequest buildGhostRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String region, long userId, String offer, @Nullable String subscriptionsFilter);

    @NonNull
    public abstract GVPRequest buildSearchRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String orderById, boolean fuzzySearch, String locale, long userId, String offer, @Nullable String subscriptionsFilter);

    @Override
    public void onItemsLoaded(final int newItemCount, final List<?> contentList, final boolean keepLoading) {
        updateContentView(newItemCount, contentList, keepLoading);
    }

    @Override
    public void handlePageResult(final List<?> contentList, final int position, final int newItemCount, final int total) {
        super.handlePageResult(contentList, position, newItemCount, total);
        // Reports the item count of the first page to the tracker.
        sendFilterAnalytics(newItemCount);
    }

    public abstract void updateContentView(int newItemCount, List<?> contentList, boolean keepLoading);

    /**
     * Sets the search type.
     */
    public void setSearchStatus(final SearchMatchType searchStatus) {
        this.searchStatus = searchStatus;
    }

    @Nullable
    public String getNoResultsMessage(final Context context) {
        // Only fuzzy results get the suggestions text as their title; every other status gives
        // null.
        return (this.searchStatus == SearchMatchType.FUZZY) ? context.getString(R.string.search_suggestions_result) : null;
    }

    public final void sendFilterAnalytics(int newItemCount) {
        // mFilterEventSent limits this to one event per fragment once the first page has loaded.
        if (isFirstPage() && !mFilterEventSent) {
            BaseSearchFragment.this.mTracker.onEvent2(getBrowseType(), newItemCount, null, null);
            mFilterEventSent = true;
        }
    }

    @Override
    public void updateEmptyState() {
        // searchStatus must be set, because a switch over a null enum throws NullPointerException.
        // Example on a phone with recommendations on: an empty EXACT search moves to GHOST and
        // searches again, an empty GHOST search moves to FUZZY and searches again, and an empty
        // FUZZY search resets to EXACT and shows the empty view, so one query runs at most three
        // searches.
        switch (this.searchStatus) {
            case EXACT: {
                final AppSettings settings = AppSettings.instance;
                // Ghost search is tried only with recommendations on and on devices that are not
                // tablets; otherwise EXACT goes straight to FUZZY.
                if (settings.isRecommendationEnabled() && !ListStringUtils.isTablet(getActivity())) {
                    this.searchStatus = SearchMatchType.GHOST;
                } else {
                    this.searchStatus = SearchMatchType.FUZZY;
                }
                executeSearchRequest(this.searchTerm, this.orderById, this.orderBy, userOfferSelected, this.searchStatus, getActivity());
                break;
            }
            case GHOST: {
                this.searchStatus = SearchMatchType.FUZZY;
                executeSearchRequest(this.searchTerm, this.orderById, this.orderBy, userOfferSelected, this.searchStatus, getActivity());
                break;
            }
            case FUZZY: {
                // Resetting to EXACT makes the next query start the fallback chain from the
                // beginning.
                this.searchStatus = SearchMatchType.EXACT;
                // Lets subclasses react with the current offset before the base empty view is
                // shown.
                onSearchCountChanged(this.offset);
                super.updateEmptyState();
                break;
            }
        }
    }

    public SearchMatchType getSearchStatus() {
        return this.searchStatus;
    }

    @Override
    public void onVisibleRangeChanged(int firstVisibleItem, int visibleItemCount) {
        // Scroll tracking is skipped once the fragment is detached or before the adapter exists.
        if(this.getActivity() != null && this.getAdapter() != null) {
            AnalyticsTracker.trackScrollContent(this.getActivity(), TrackingEvent.BROWSE_SEARCH_SCROLL, firstVisibleItem,
                    this.getAdapter().getVisibleItemIds(firstVisibleItem, visibleItemCount), this.getBrowseType());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reads the arguments again and searches again when a query is present.
        this.executeSearchFromArguments();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement EventListener, or this cast throws ClassCastException.
        mTracker = (EventListener) this.getActivity();
    }

    public void resetSearchState() {
        this.searchTerm = null;
        this.orderById = -1;
        // Only the term, order id and status are cleared; query, orderBy and totalCount keep their
        // values.
        this.searchStatus = SearchMatchType.EXACT;
    }

    @Override
    public void onRetry() {
        this.executeSearchFromArguments();
    }

    @Override
    public int getOrderById() {
        // Narrowed to int; -1 stays -1.
        return (int) this.orderById;
    }

    @Override
    public boolean isUnsubscribed() {
        // Returns the shared user-offer flag.
        return userOfferSelected;
    }

    public Breadcrumb buildFilterRequest() {
        Breadcrumb.Builder filter = new Breadcrumb.Builder();
        filter.sectionName(getTitleFor(false));
        filter.orderFilter(getOrderById());
        // The flag is true whenever an order id other than -1 is set.
        filter.contentType(getBrowseType(), getOrderById() != -1);
        // A null status is reported as EXACT.
        filter.search(getQuery(), getSearchStatus() != null ? getSearchStatus() : SearchMatchType.EXACT);

        return filter.build();
    }

    public final String getQuery() {
        // Uses the field first, then the "query" argument, then an empty string when there are no
        // arguments.
        String result = query;
        if (result == null) {
            if (getArguments() != null) {
                result = getArguments().getString("query");
            } else {
                result = "";
            }
        }

        return result;
    }

    public abstract ContentType2 getBrowseType();

    @NonNull
    public abstract GVPRequest buildCatchupRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String orderById, boolean fuzzySearch, String offer, @Nullable String subscriptionsFilter);

    // Hook for subclasses, called with the current offset when the search falls back to EXACT.
    public void onSearchCountChanged(int currentOffset) {}

}
