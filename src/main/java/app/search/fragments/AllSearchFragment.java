/*
 * Shows the combined search results tab for every content type. It supplies three request builders
 * to the base search fragment: a catalogue browse with no query, a normal search and a ghost
 * search. Each page of results passes through updateContentView, which filters items for the
 * device and keeps loading further pages while a page filters down to nothing. When nothing is
 * left, it shows the empty state. User rights arrive after onCreate and are pushed to the adapter;
 * between onResume and onPause the fragment listens for PVR state changes and minute ticks to
 * refresh the shown rows. A search analytics event is sent at most once until restartSearch clears
 * the flag.
 */
package app.search.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.contentwise.search.CWGhostSearchAllRequest;
import com.melvero.mca.gvpclient.request.contentwise.search.CWSearchAllRequest;
import com.melvero.mca.gvpclient.request.quadezo.search.QuadezoSearchAllRequest;
import com.tid.enjoy.R;

import analytics.ScreenEventListener;
import analytics.Breadcrumb;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.aura.profile.GvpSession;
import app.common.DeviceUtils;
import app.di.provider.DependencyProvider;
import app.pvr2.PvrRecordingManager;
import app.pvr2.PvrRecordingManager.PvrCallback;
import app.pvr2.UserRightsCache;
import app.search.SearchMatchType;
import app.ui.adapters.ItemsAdapter;
import app.user.rights.UserRightsListener;

import java.util.ArrayList;
import java.util.List;

public class AllSearchFragment extends BaseSearchFragment<QuadezoGenericCatalogItem> implements PvrCallback, UserRightsListener {

    public static final String TAG = AllSearchFragment.class.getSimpleName();

    @Override
    public ContentType2 getBrowseType() {
        return ContentType2.ALL;
    }

    //== PVR INFO UPDATE ===========================================================================
    public int pvrListenerId;

    /**
     * State notifications are ignored here; rows are redrawn only from onCallbackStateChanged and
     * onPvrReady.
     */
    @Override
    public void onStateNotified(PVRRecordingStateType state) { }

    /**
     * Any PVR state change redraws every bound row so the recording info stays current; nothing
     * happens before the adapter exists.
     */
    @Override
    public void onCallbackStateChanged(PVRRecordingStateType state) {
        // Update PVR info of all shown items
        ItemsAdapter adapter = (ItemsAdapter) getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes all shown items of the adapter
     */
    @Override
    public void onPvrReady() {
        final ItemsAdapter adapter = (ItemsAdapter) getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Broadcast receiver to detect a minute change and update the adapter
     * {@link #registerTimeTick()} and {@link #unregisterTimeTick()}
     */
    public BroadcastReceiver timeTickReceiver;

    /**
     * User Rights and Subscriptions
     */
    public ArrayList<Subscription> subscriptions;

    /**
     * Guards requestSearch so the analytics event goes out only once; restartSearch clears it.
     */
    public boolean searchRequested;

    /** Page index used for the search analytics event */
    public int pageIndex;

    /**
     * Drops the cached subscriptions; the adapter keeps whatever it was last given until
     * onUserRightsUpdated runs again.
     */
    public void onReset() {
        subscriptions = null;
    }


    /**
     * Refreshes the visible items now and on every minute change
     */
    public final void registerTimeTick() {

        // The adapter is read once and captured by the receiver, and updateTimeTick is called on
        // it without a null check, so getAdapter must return an adapter by the time onResume runs.
        final ItemsAdapter adapter = (ItemsAdapter) getAdapter();
        // A receiver is created and registered only when none is held. ACTION_TIME_TICK is
        // delivered once a minute, and only to receivers registered in code.
        if(timeTickReceiver==null) {

            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    adapter.updateTimeTick(getFirstVisiblePosition(), getLastVisiblePosition());
                }
            };

            getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        // Also refreshes right away, so the rows are current without waiting up to a minute for
        // the first tick.
        adapter.updateTimeTick(getFirstVisiblePosition(), getLastVisiblePosition());

    }

    /**
     * Send a search request to analytics (if needed).
     */
    public void requestSearch() {

        if (!searchRequested) { // Request the search only ONCE.

            // Without arguments the event carries an empty query. pageIndex comes from the last
            // updateContentView, or is 0 after onSearchCountChanged.
            String query = (getArguments() != null) ? getArguments().getString("query") : "";

            ScreenEventListener analytics = DependencyProvider.getPlaybackApi();

            TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
            eventBuilder.setScreen(ScreenName.SEARCH);
            eventBuilder.setActivity(getActivity());
            eventBuilder.setSearchInfo(query, pageIndex);

            analytics.onScreenEvent(eventBuilder.build());

            searchRequested = true;
        }
    }

    /**
     * Restart the searching for 'All'.
     */
    public void restartSearch() {

        //Don't need to check 'all' search status, force the search when called from search pager adapter.
        searchRequested = false;
        requestSearch();
    }

    /**
     * Stops listening to the broadcast time tick receiver
     * @see #registerTimeTick()
     */
    public final void unregisterTimeTick() {
        // Clearing the field lets the next registerTimeTick create a fresh receiver that captures
        // the adapter current at that time.
        if(timeTickReceiver!=null){
            getActivity().unregisterReceiver(timeTickReceiver);
            timeTickReceiver=null;
        }
    }

    @Override
    public String getTitleFor(boolean withCount) {
        // Before the fragment is attached there is no activity to read resources from, so the
        // title is empty.
        if (getActivity() == null) return "";

        // With a count, the resource title is followed by getCountSuffix; the pager adapter asks
        // for the All title without it.
        return withCount ? getActivity().getResources().getString(R.string.demand_title_all) + getCountSuffix() : getActivity().getResources().getString(R.string.demand_title_all);
    }

    /**
     * Stop fragment loading, marking the search as fuzzy unless reset is requested
     */
    public void retryWithFuzzyMatch(boolean reset) {
        // Both calls in this class pass true, so there the status is left unchanged and only the
        // empty state is shown.
        if (!reset) { // When reset == false the search status is set to fuzzy.
            setSearchStatus(SearchMatchType.FUZZY);
        }
        super.showEmptyState();
    }

    /**
     * Sets the current query in the adapter to display the corresponding message depending on the
     * results.
     *
     * @param query If it's a ghost search, it is the keyword used to retrieve the results
     */
    public final void setResultsQuery(String query) {
        // Before the view is created there is no adapter, and the query is dropped.
        ItemsAdapter adapter = (ItemsAdapter) getAdapter();
        if (adapter != null) {
            adapter.setQuery(query);
        }
    }

    // =============================================================================================
    //                                      FRAGMENT
    // =============================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests user rights with this fragment as the listener. The result arrives in
        // onUserRightsUpdated, possibly after onCreateView has built the adapter, which is why the
        // subscriptions are also pushed to the adapter there.
        UserRightsCache.getUserRights(getActivity(), this);
    }

    /**
     * The bundle keys are read back by their exact spelling: requestSearch reads "query" and
     * onCreateView reads "orderById".
     */
    public static AllSearchFragment newInstance(String query, String searchField, long orderById, boolean offerSelected) {
        AllSearchFragment fragment = new AllSearchFragment();
        Bundle bundle = new Bundle();

        bundle.putString("query", query);
        bundle.putLong("orderById", orderById);
        bundle.putString("searchField", searchField);
        bundle.putBoolean("userOfferselected", offerSelected);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Build the analytics request
        Breadcrumb breadcrumb = buildFilterRequest();
        breadcrumb.setEventType(TrackingEvent.BROWSE_SEARCH_DETAIL);

        if (getArguments() != null) {
            // orderById defaults to -1 when absent and is narrowed to int for the order filter.
            breadcrumb.withOrderFilter((int) getArguments().getLong("orderById", -1));
        }

        // Create the adapter
        ItemsAdapter itemsAdapter = new ItemsAdapter(
                getActivity(),
                subscriptions, // User Rights & subscriptions
                breadcrumb);

        return createView(inflater, container, itemsAdapter, R.string.search_error_text,
                R.string.search_error_link);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both registrations made here are undone in onPause, so they stay paired for each resume.
        pvrListenerId = PvrRecordingManager.getInstance(getActivity()).registerCallback(this);
        registerTimeTick();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Also stops the user rights callbacks requested in onCreate.
        UserRightsCache.removeListener(this);
        PvrRecordingManager.getInstance(getActivity()).unregisterCallback(pvrListenerId);
        unregisterTimeTick();
    }


    // =============================================================================================
    //                                      RESULTS VIEW
    // =============================================================================================

    @Override
    public void updateContentView(int pageIndex, List<?> items, boolean hasMoreItems) {
        // A page that arrives after the fragment has left its activity is ignored.
        if(getActivity() == null) return;
        this.pageIndex = pageIndex;

        FragmentActivity activity = getActivity();

        String pageMessage = "[updateContentView]: hasNextPage[" + hasMoreItems + "]";

        // The unchecked cast expects catalogue items from the base; the copy leaves the caller's
        // list untouched.
        List<QuadezoGenericCatalogItem> gviItems = new ArrayList<>((List<QuadezoGenericCatalogItem>) items);

        // An empty first page skips filtering and shows the empty state at once.
        if (gviItems.isEmpty() && isFirstPage()) {

            retryWithFuzzyMatch(true);

            return;
        }

        String filterMessage = "[updateContentView]: filter list with size: [" + gviItems.size() + "]...!";

        // 1) Filter the items that can be shown
        List<QuadezoGenericCatalogItem> filteredSearch = DeviceUtils.filterItems(activity, gviItems);

        // If no items, check again if we have to load next page
        if (filteredSearch == null || filteredSearch.isEmpty()) {

            // A page whose items are all filtered out triggers the next page, so loading continues
            // until a page yields items or no pages remain.
            if (hasMoreItems) {
                loadNextPage();
            } else { //No more items

                // With nothing left to load and no rows at all, the empty state is shown;
                // otherwise the header is hidden and the rows already added stay.
                if (getAdapter().getItemCount() == 0) { //Nothing at all

                    String noContentsMessage = "[updateContentView]: showNoContents..." + getSearchStatus();
                    retryWithFuzzyMatch(true);
                } else {
                    getAdapter().hideHeader();
                }
            }

        } else {

            String contentsMessage = "[updateContentView]: showContents: " + getNoResultsMessage(activity);

            addItemsWithTitle(filteredSearch, getNoResultsMessage(activity), hasMoreItems);
            // Analytics goes out only after a page has added rows, and only once until
            // searchRequested is cleared.
            requestSearch();
        }

    }

    @Override
    public void onSearchCountChanged(int searchCount) {
        // pageIndex is reset to 0 for the event, which is still sent only if searchRequested is
        // false.
        pageIndex = 0;
        requestSearch();
    }

    //=======================================================================================
    //                                   RESULTS REQUEST
    //=======================================================================================

    @NonNull
    @Override
    public GVPRequest buildCatchupRequest(GvpSession gvpSession, String login, String deviceId, int pageIndex, int pageLength, String country, boolean businessRulesApplied, String code, String locale) {
        // A browse without a query clears the adapter's results query.
        setResultsQuery(null);

        return QuadezoSearchAllRequest.searchAll(
                gvpSession.getGvpConfiguration(),
                login,
                getOrderByArray(),
                country,
                businessRulesApplied,
                code,
                locale,
                pageIndex,
                pageLength);
    }

    @NonNull
    @Override
    public GVPRequest buildSearchRequest(GvpSession gvpSession, String login, String deviceId, int pageIndex, int pageLength, String country, boolean businessRulesApplied, String code, long code1, String locale, String assetLabel) {
        // The code argument becomes the adapter's results query and is passed to the request along
        // with code1, ordering, business rules, paging and locale.
        setResultsQuery(code);

        return CWSearchAllRequest.createForSearch(
                gvpSession.getGvpConfiguration(),
                login,
                getOrderByArray(),
                country,
                businessRulesApplied,
                code,
                code1,
                locale,
                assetLabel,
                pageIndex,
                pageLength);
    }

    @NonNull
    @Override
    public GVPRequest buildGhostRequest(GvpSession gvpSession, String login, String deviceId, int pageIndex, int pageLength, String code, long code1, String country, String locale) {
        // Ghost search also hands code to the adapter as the results query; no ordering or
        // business rules are sent with it.
        setResultsQuery(code);

        return CWGhostSearchAllRequest.create(
                gvpSession.getGvpConfiguration(),
                login,
                code,
                code1,
                country,
                locale,
                pageIndex,
                pageLength);
    }

    @Override
    public void onUserRightsUpdated(List<UserRight> userRights, List<Subscription> subscriptions) {

        //1) Save subscriptions
        if(subscriptions != null){
            // A copy is kept so that later changes to the caller's list do not alter it; null
            // clears the subscriptions. Either way the result is pushed to the adapter when one
            // exists.
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }

        //2) Update the adapter if not null
        if(getAdapter()!= null){
            ((ItemsAdapter)getAdapter()).setSubscriptions(this.subscriptions);
        }
    }
}
