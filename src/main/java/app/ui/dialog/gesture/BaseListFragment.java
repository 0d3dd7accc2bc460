/*
 * Paged grid list fed by GVP requests. createView inflates the grid, error, loading and no-content
 * views and starts in the loading state. executeRequest sends a page through GvpSessionManager,
 * and handlePageResult updates the offset, next-page flag and empty state before handing items to
 * the subclass's onItemsLoaded. Scrolling to the end calls loadNextPage, which signs in and passes
 * the session to onGvpError. The show and hide methods switch which view is visible. mResultCount
 * (-1 unknown, 0 empty, else the item total) feeds getCountSuffix, and requests collected in
 * pendingRequests are cancelled in onDestroy.
 */
package app.ui.dialog.gesture;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorUnderlineTextView;
import com.melvero.mca.go.search.activities.SearchActivity;
import com.melvero.mca.gvpclient.model.interfaces.Item;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.ui.adapters.AvailableSubscriptionsAdapter;
import app.util.ViewUtilsKt;
import app.util.events.EventListener;
import analytics2.TraceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T extends Item> extends BaseFragment {
    public static final String TAG = BaseListFragment.class.getSimpleName();
    /**
     * One hour (3,600,000 ms), passed with every request sent through submitRequest; it is a
     * mutable static, so changing it affects every instance.
     */
    public static long CACHE_TIMEOUT_MS = 3600000;
    public AvailableSubscriptionsAdapter<T> mAdapter;
    public int mErrorLabelResource;
    public int mErrorMessageResource;
    public View mErrorView;
    public GridRecyclerView mGridView;
    /**
     * Set by handlePageResult to offset + 100 < count; it starts false, so loadNextPage does
     * nothing before a non-empty page arrives.
     */
    public boolean mHasNextPage;
    public GVPRequest mLastRequest;
    /**
     * Set by executeRequest and by the scroll listener when it triggers paging; cleared by
     * handlePageResult, by handleError, or when the listener sees the item count grow.
     */
    public boolean mLoading;
    public View mLoadingView;
    /**
     * Offset of the next page: 0 until a page loads, then that page's offset plus 100; resetPaging
     * returns it to 0.
     */
    public int mNextOffset = 0;
    public View mNoContentForSubscription;
    // true when the last loaded page started at offset 0
    public boolean mOrderHasChanged = true;
    public GridRecyclerView mRelatedGridView;
    public int mResultCount = -1;
    public View mRootView;
    public SearchParams mSearchParams;
    public EventListener mTracker;
    public boolean mVisible = false;
    /**
     * Set once the filter analytics event of the current filter has been sent.
     */
    public boolean mFilterEventSent;
    /**
     * Each request passed to submitRequest is added here and removed only when
     * cancelPendingRequests clears the list, so finished requests stay in it too.
     */
    public List<GVPRequest> pendingRequests = new ArrayList();

    public abstract String getTitleFor(boolean z);

    public abstract void onRetry();

    public abstract void onVisibleRangeChanged(int firstVisibleItem, int visibleItemCount);

    public interface SearchParams {
        void refresh();
    }

    /**
     * Reads the long argument orderById and narrows it to int; with no argument bundle or no such
     * key the result is -1.
     */
    public int getOrderById() {
        long orderById = -1;
        if (getArguments() != null) {
            orderById = getArguments().getLong("orderById", -1);
        }
        return (int) orderById;
    }

    /**
     * handlePageResult sets the flag from whether mNextOffset was 0 when the page arrived;
     * addItemsWithTitle uses it to choose between replacing and appending.
     */
    public boolean isFirstPage() {
        return this.mOrderHasChanged;
    }

    /**
     * Returns false here, so handlePageResult calls showGrid only when a subclass overrides this.
     */
    public boolean isLastPage(int totalCount) {
        return false;
    }

    /**
     * Acts only when another page exists and nothing is loading. It sends no request itself: it
     * signs in the trusted device, passes the session to the subclass's onGvpError, and forwards
     * sign-in errors to the host activity.
     */
    public void loadNextPage() {
        if (this.mHasNextPage && !this.mLoading) {
            GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
                public void onSessionReady(GvpSession session) {
                    BaseListFragment.this.onGvpError(session);
                }

                public void onSessionError(GvpError error) {
                    BaseListFragment.this.notifyActivityError(error);
                }
            });
        }
    }

    public boolean isUnsubscribed() {
        return false;
    }

    public boolean isSubscriptionRequired() {
        return false;
    }

    public void onUnsubscribedEmpty() {
    }

    /**
     * With a subscription required, an unsubscribed user gets onUnsubscribedEmpty (a no-op here)
     * and a subscribed user gets the no-content-for-subscription view; otherwise the generic
     * no-content message. With both checks false by default, the base class always ends in
     * showEmptyState.
     */
    public void updateEmptyState() {
        if (isSubscriptionRequired()) {
            if (isUnsubscribed()) {
                onUnsubscribedEmpty();
            } else {
                showSubscriptionEmpty();
            }
        } else {
            showEmptyState();
        }
    }

    public final void dispatchRefresh() {
        SearchParams searchParams = this.mSearchParams;
        if (searchParams != null) {
            searchParams.refresh();
        }
    }

    public void clearItems() {
        AvailableSubscriptionsAdapter<T> availableSubscriptionsAdapter = this.mAdapter;
        if (availableSubscriptionsAdapter != null) {
            availableSubscriptionsAdapter.clearItems();
        }
    }

    /**
     * Shows the related-contents grid under a header made of the related-contents string and
     * subscriptions icon, without a footer, scrolled to the top. It hides the main grid and the
     * state views, using the raw visibility values 0 (VISIBLE) and 8 (GONE).
     */
    public void showRelatedContents(AvailableSubscriptionsAdapter<?> adapter) {
        adapter.hideFooter();
        adapter.showHeader(getActivity().getString(R.string.filter_commercial_offer_related_contents), R.drawable.ic_subscriptions, 1);
        this.mRelatedGridView.setAdapter(adapter);
        this.mRelatedGridView.setVisibility(0);
        this.mRelatedGridView.scrollToPosition(0);
        this.mGridView.setVisibility(8);
        this.mLoadingView.setVisibility(8);
        this.mErrorView.setVisibility(8);
        this.mNoContentForSubscription.setVisibility(8);
    }

    /**
     * The next request starts at offset 0, the count suffix disappears and the adapter is emptied;
     * mHasNextPage is left unchanged.
     */
    public void resetPaging() {
        this.mNextOffset = 0;
        this.mResultCount = -1;
        clearItems();
    }

    /**
     * Fills the shared error layout with the message and retry label stored by createView and
     * wires the retry link to onRetry; it needs the views found in createView.
     */
    public void showErrorState() {
        this.mResultCount = -1;
        ((TextView) mRootView.findViewById(R.id.text_error_page)).setText(mErrorMessageResource);
        TextView retryView = (DecoratorUnderlineTextView) mRootView.findViewById(R.id.retryTextView);
        retryView.setText(mErrorLabelResource);
        retryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListFragment.this.onRetry();
            }
        });

        mErrorView.setVisibility(View.VISIBLE);
        mNoContentForSubscription.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mRelatedGridView.setVisibility(View.GONE);
    }

    /**
     * Leaves only the loading view visible. A SearchActivity host also refreshes its tabs.
     */
    public void hideStates() {
        // Resetting the count first means a refresh that reads getCountSuffix sees no count.
        this.mResultCount = -1;
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).refresh();
        }
        ViewUtilsKt.visible(mLoadingView);
        ViewUtilsKt.gone(mErrorView);
        ViewUtilsKt.gone(mNoContentForSubscription);
        ViewUtilsKt.gone((View) mGridView);
        ViewUtilsKt.gone((View) mRelatedGridView);
    }

    /**
     * Reuses the error layout with the no-content text and no retry link, and sets the count to 0
     * so the suffix reads " (0)". Nothing happens while the fragment has no activity.
     */
    public void showEmptyState() {
        Context ctx = getActivity();
        if (ctx != null) {
            this.mResultCount = 0;
            ((TextView) mRootView.findViewById(R.id.text_error_page)).setText(ctx.getResources().getString(R.string.no_content_text));
            ((DecoratorUnderlineTextView) mRootView.findViewById(R.id.retryTextView)).setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mNoContentForSubscription.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            mRelatedGridView.setVisibility(View.GONE);
        }
    }

    public void showSubscriptionEmpty() {
        this.mNoContentForSubscription.setVisibility(View.VISIBLE);
        this.mErrorView.setVisibility(View.GONE);
        this.mLoadingView.setVisibility(View.GONE);
        this.mGridView.setVisibility(View.GONE);
        this.mRelatedGridView.setVisibility(View.GONE);
    }

    /**
     * Adds the adapter footer before showing the main grid; handlePageResult calls it only when
     * isLastPage returns true and no next page remains.
     */
    public void showGrid() {
        this.mAdapter.addFooter();
        ViewUtilsKt.visible(this.mGridView);
        ViewUtilsKt.gone(this.mLoadingView);
        ViewUtilsKt.gone(this.mErrorView);
        ViewUtilsKt.gone(this.mNoContentForSubscription);
        ViewUtilsKt.gone((View) this.mRelatedGridView);
    }

    /**
     * Casts the host activity to SessionListener, so a host that doesn't implement it causes a
     * ClassCastException; skipped while detached.
     */
    public void notifyActivityError(GvpError error) {
        if (getActivity() != null) {
            ((SessionListener) getActivity()).onSessionError(error);
        }
    }

    public void applyGroupTitle(String title) {
        this.mAdapter.setTitle(title);
    }

    /**
     * Recomputes both grids' column counts after a configuration change; the null checks cover a
     * change that arrives before createView.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GridRecyclerView gridRecyclerView = this.mGridView;
        if (gridRecyclerView != null) {
            gridRecyclerView.refreshColumns();
        }
        GridRecyclerView gridRecyclerView2 = this.mRelatedGridView;
        if (gridRecyclerView2 != null) {
            gridRecyclerView2.refreshColumns();
        }
    }

    public void onDestroy() {
        cancelPendingRequests();
        super.onDestroy();
    }

    public void cancelPendingRequests() {
        if (this.pendingRequests.size() > 0) {
            for (GVPRequest request : this.pendingRequests) {
                request.cancel();
            }
            this.pendingRequests.clear();
        }
    }

    /**
     * Resends the last request through executeRequest, which sets loading again and adds it to
     * pendingRequests once more; does nothing before the first request.
     */
    public void retryLastRequest() {
        String message = "[executeLastRequest]: " + this.mLastRequest;
        if (this.mLastRequest != null) {
            executeRequest(this.mLastRequest);
        }
    }

    public AvailableSubscriptionsAdapter<T> getAdapter() {
        return this.mAdapter;
    }

    /**
     * Gives -1 while the grid is missing or hidden, for example during the loading or error state;
     * otherwise casts the layout manager to GridLayoutManager to get the position.
     */
    public int getFirstVisiblePosition() {
        if (this.mGridView == null || this.mGridView.getVisibility() != View.VISIBLE) {
            return -1;
        }
        return ((GridLayoutManager) this.mGridView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        if (this.mGridView == null || this.mGridView.getVisibility() != View.VISIBLE) {
            return -1;
        }
        return ((GridLayoutManager) this.mGridView.getLayoutManager()).findLastVisibleItemPosition();
    }

    /**
     * Example: a count of 42 gives " (42)", 0 gives " (0)" and -1 gives an empty string.
     */
    public String getCountSuffix() {
        return this.mResultCount != -1 ? " (" + this.mResultCount + ")" : "";
    }

    public int getNextOffset() {
        return this.mNextOffset;
    }

    public void handleError(GvpError error) {
        // errors with code -100003 leave the current state untouched
        if (error.getCode() != -100003) {
            // Clears the loading flag so scrolling can page again, shows the retry layout,
            // refreshes search params and stops "_load" traces.
            this.mLoading = false;
            showErrorState();
            dispatchRefresh();
            TraceManager.stopTracesByType("_load");
        }
    }

    public void setSearchParams(SearchParams params) {
        this.mSearchParams = params;
    }

    public void addItems(List<T> items, boolean nextPage) {
        addItemsWithTitle(items, null, nextPage);
    }

    /**
     * Replaces the adapter contents, count and group title when the page is the first or the
     * adapter is empty; otherwise appends and adds to the count. Example: a first page of 100 then
     * a page of 40 gives mResultCount 140. A first page also scrolls to the top, and nextPage
     * false hides the adapter header.
     */
    public void addItemsWithTitle(List<T> items, String title, boolean nextPage) {
        boolean initial = isFirstPage();
        if (initial || this.mAdapter.getItemCount() == 0) {
            this.mAdapter.clearItems();
            this.mResultCount = items.size();
            applyGroupTitle(title);
        } else {
            this.mResultCount += items.size();
        }
        this.mAdapter.addItems(items, nextPage);
        this.mGridView.setVisibility(View.VISIBLE);
        if (initial) {
            this.mGridView.scrollToPosition(0);
        }
        if (!nextPage) {
            this.mAdapter.hideHeader();
        }
        ViewUtilsKt.gone(this.mLoadingView);
        ViewUtilsKt.gone(this.mErrorView);
        ViewUtilsKt.gone(this.mNoContentForSubscription);
        ViewUtilsKt.gone((View) this.mRelatedGridView);
    }

    /**
     * Stores the adapter and finds every view that the state methods use, so it must run before
     * any of them; it ends in the loading state through hideStates.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, AvailableSubscriptionsAdapter<T> adapter, int errorMessageResource, int retryMessageResource) {
        this.mErrorMessageResource = errorMessageResource;
        this.mErrorLabelResource = retryMessageResource;
        this.mRootView = inflater.inflate(R.layout.fragment_grid, container, false);
        this.mAdapter = adapter;
        this.mGridView = (GridRecyclerView) this.mRootView.findViewById(R.id.recyclerview_grid);
        this.mGridView.setAdapter(this.mAdapter);
        // Removing existing listeners keeps a repeated createView call from adding a second paging
        // listener.
        this.mGridView.clearOnScrollListeners();
        this.mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Item count when this listener last triggered paging; a larger count later means that
            // page has arrived.
            int lastItemCount = -1;

            public void onScrollStateChanged(RecyclerView listView, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE, when the settled visible range is reported; state
                // 2 is SCROLL_STATE_SETTLING, and stopping it ends a fling at once.
                if (scrollState == 0) {
                    GridLayoutManager layoutManager = (GridLayoutManager) listView.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    String message = "[onScrollStateChanged] --> IDLE firstPosition:" + firstVisibleItem + " visibleItemCount:" + visibleItemCount;
                    BaseListFragment.this.onVisibleRangeChanged(firstVisibleItem, visibleItemCount);
                } else if (scrollState == 2) {
                    BaseListFragment.this.mGridView.stopScroll();
                }
            }

            public void onScrolled(RecyclerView listView, int dx, int dy) {
                GridLayoutManager layoutManager = (GridLayoutManager) listView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Clears a loading flag left set once the adapter has grown past the count seen at
                // the last trigger.
                if (BaseListFragment.this.mLoading && totalItemCount > this.lastItemCount) {
                    BaseListFragment.this.mLoading = false;
                }
                // Example: first visible 90, 10 visible, 100 in total gives 100 >= 100, so the end
                // is reached. Loading is then set even if loadNextPage found no next page, which
                // keeps later scroll events from firing again until the count grows.
                if (visibleItemCount + firstVisibleItem >= totalItemCount && !BaseListFragment.this.mLoading) {
                    BaseListFragment.this.loadNextPage();
                    this.lastItemCount = totalItemCount;
                    BaseListFragment.this.mLoading = true;
                }
                String message = "[onScrolled] firstPosition:" + firstVisibleItem + " visibleItemCount:" + visibleItemCount;
            }
        });

        this.mRelatedGridView = (GridRecyclerView) this.mRootView.findViewById(R.id.related_contents_recyclerview_grid);
        // Stays hidden until showRelatedContents swaps it in.
        this.mRelatedGridView.setVisibility(8);

        this.mErrorView = this.mRootView.findViewById(R.id.linearlayout_error_page);
        this.mNoContentForSubscription = this.mRootView.findViewById(R.id.layout_no_content_for_subscription);
        this.mLoadingView = this.mRootView.findViewById(R.id.loading_grid);
        hideStates();
        return this.mRootView;
    }

    /**
     * Sets loading and remembers the request for retryLastRequest before sending it; a null list
     * in the success callback is ignored and changes no state.
     */
    public void executeRequest(GVPRequest request) {
        String requestMessage = "[executeRequest] " + request;
        this.mLoading = true;
        this.mLastRequest = request;
        submitRequest(request, new GVPRequestListener<GVPPaginatedList>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList list) {
                String message = "[executeRequest.onGvpRequestSuccess] list[" + list + "]";
                if (list != null) {
                    BaseListFragment.this.handlePageResult(list.list, list.offset, list.count, list.limit);
                }
            }

            public void onGvpRequestFailure(GvpError error) {
                String message = "[executeRequest.onGvpRequestFailure] " + String.valueOf(request) + " exception[" + error.getLocalizedMessage() + "]";
                BaseListFragment.this.handleError(error);
            }
        });
    }

    /**
     * The page size is fixed at 100 here, whatever the limit argument. Example: offset 0 and count
     * 250 give mHasNextPage true and mNextOffset 100; offset 200 gives 300 < 250, false, so no
     * further page.
     */
    public void handlePageResult(List<?> list, int offset, int count, int limit) {
        this.mLoading = false;
        // Must read mNextOffset before it is updated below, because a page requested from offset 0
        // is what counts as a first page.
        this.mOrderHasChanged = this.mNextOffset == 0;
        // An empty page changes the view only when it is the first; an empty later page leaves the
        // loaded items and mHasNextPage as they were.
        if (list == null || list.isEmpty()) {
            if (isFirstPage()) {
                updateEmptyState();
            }
        } else {
            this.mHasNextPage = offset + 100 < count;
            this.mNextOffset = offset + 100;
            String message = "[onSuccess] offset[ " + offset + "] limit[" + limit + "] total[" + count + "] item count[ " + list.size()
                    + "] --> hasNextPage[" + this.mHasNextPage + "] new offset[" + this.mNextOffset + "] ";
            onItemsLoaded(count, list, this.mHasNextPage);
            if (isLastPage(count) && !this.mHasNextPage) {
                showGrid();
            }
        }
        // Runs for every result, empty or not, to refresh search params and end load traces.
        dispatchRefresh();
        TraceManager.stopTracesByType("_load");
    }

    public abstract void onItemsLoaded(int totalCount, List<?> list, boolean hasNextPage);

    /**
     * Records the request for cancellation before sending it with the one-hour cache timeout.
     */
    public void submitRequest(GVPRequest request, GVPRequestListener callback) {
        this.pendingRequests.add(request);
        GvpSessionManager.executeRequest(request, callback, CACHE_TIMEOUT_MS);
    }

    /**
     * Called by loadNextPage with the signed-in session when sign-in succeeds.
     */
    public abstract void onGvpError(GvpSession gvpSession);
}
