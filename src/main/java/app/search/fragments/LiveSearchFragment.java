/*
 * Shows live schedule search results in a LiveCoverAdapter, supplying the request builders that
 * BaseSearchFragment calls. When the user has no rights in UserRightsCache, no search is sent and
 * the empty view is shown. Replies are converted from QuadezoSchedule to LiveSchedule before
 * display. An empty reply either shows the empty view or, while loading continues, starts the base
 * fallback chain. Between onResume and onPause the fragment listens to PVR recording changes and
 * to the system time tick, and redraws the covers on each.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoScheduleKt;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.search.CWGhostSearchLiveRequest;
import com.melvero.mca.gvpclient.request.contentwise.search.CWSearchLiveRequest;
import com.melvero.mca.gvpclient.request.quadezo.search.QuadezoSearchLiveRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.pvr2.UserRightsCache;
import app.common.DeviceUtils;
import app.pvr2.PvrRecordingManager;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.search.SearchMatchType;
import app.ui.adapters.LiveCoverAdapter;
import app.aura.api.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class LiveSearchFragment extends BaseSearchFragment<LiveSchedule> implements PvrRecordingManager.PvrCallback {

    public static final String TAG = LiveSearchFragment.class.getSimpleName();
    /**
     * Id returned by registerCallback in onResume and used to unregister in onPause.
     */
    public int pvrListenerId;
    /**
     * Non-null only while registered; registerTimeTick and unregisterTimeTick check it so the
     * receiver is registered once at most.
     */
    public BroadcastReceiver timeTickReceiver;

    /**
     * No "status" key is stored, so the first search reads status 0.
     */
    public static LiveSearchFragment newInstance(final String query, final String orderBy, final long orderById, final boolean userOfferSelected) {
        final LiveSearchFragment fragment = new LiveSearchFragment();

        final Bundle args = new Bundle();
        args.putString("query", query);
        args.putLong("orderById", orderById);
        args.putString("searchField", orderBy);
        args.putBoolean("userOfferselected", userOfferSelected);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ContentType2 getBrowseType() {
        return ContentType2.LIVE;
    }

    @Override
    public void updateContentView(final int newItemCount, final List<?> contentList, final boolean keepLoading) {
        // Replies that arrive after the fragment is detached are ignored.
        if (this.getActivity() == null) return;

        final FragmentActivity activity = this.getActivity();

        final List<LiveSchedule> result = new ArrayList<>();
        // Only lists of QuadezoSchedule are converted; any other list leaves result empty.
        if (DeviceUtils.isListOf(contentList, QuadezoSchedule.class)) {
            result.addAll(QuadezoScheduleKt.toModel((List<? extends QuadezoSchedule>) contentList));
        }

        // An empty first page shows the empty view directly, keeping the current status and
        // starting no fallback search.
        if(result.isEmpty() && isFirstPage()) {
            showEmptyState(true);
        } else {
            final List<LiveSchedule> contents = new ArrayList<>(result);
            if (contents != null && !contents.isEmpty()) {
                addItemsWithTitle(contents, getNoResultsMessage(activity), keepLoading);
            } else {
                // For later empty pages, the fallback chain runs while loading continues.
                // Otherwise the empty view shows only if no rows are listed, and existing rows are
                // just redrawn. For example, an empty page two with keepLoading false and 20 rows
                // shown keeps those 20 rows.
                if (keepLoading) {
                    updateEmptyState();
                } else if (getAdapter().getItemCount() == 0) {
                    showEmptyState(true);
                } else {
                    getAdapter().notifyDataSetChanged();
                }
            }

        }

    }

    public final void registerTimeTick() {
        // Expects the adapter from onCreateView, since it is used without a null check; the
        // receiver keeps this adapter reference.
        final LiveCoverAdapter adapter = (LiveCoverAdapter) getAdapter();
        if (this.timeTickReceiver == null) {
            this.timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // Redraws only the rows that are currently visible.
                    adapter.refreshVisibleLayouts(getFirstVisiblePosition(), getLastVisiblePosition());
                }
            };
            // ACTION_TIME_TICK is broadcast by the system every minute, so the visible covers
            // refresh once a minute.
            getActivity().registerReceiver(this.timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
        // Force an update now instead of waiting for the next tick
        adapter.refreshVisibleLayouts(getFirstVisiblePosition(), getLastVisiblePosition());
    }

    public final void unregisterTimeTick() {
        if (this.timeTickReceiver != null) {
            // Clearing the field lets registerTimeTick register a new receiver on the next resume.
            getActivity().unregisterReceiver(this.timeTickReceiver);
            this.timeTickReceiver = null;
        }
    }

    @Override
    public String getTitleFor(boolean fullTitle) {
        if (getActivity() != null) {
            if (fullTitle) {
                return getActivity().getResources().getString(R.string.demand_title_live) + getCountSuffix();
            } else {
                return getActivity().getResources().getString(R.string.demand_title_live);
            }
        }
        return "";
    }

    public void showEmptyState(final boolean showWaiting) {
        // showWaiting false also sets the status to FUZZY, so a later updateEmptyState resets to
        // EXACT without another search, and the no-results title becomes the suggestions text.
        if(!showWaiting) this.setSearchStatus(SearchMatchType.FUZZY);
        super.showEmptyState();
    }

    @Override
    public void sendSearchRequest(final GvpSession session, final String query, final long orderById, final String orderBy, final boolean userOfferSelected, final SearchMatchType searchStatus) {
        // A detached or finishing activity sends nothing and shows nothing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            // With no rights (none loaded yet counts as none), no request is sent and the empty
            // state is shown with status FUZZY.
            final java.util.List rights = UserRightsCache.getUserRights();
            if (rights == null || rights.isEmpty()) {
                showEmptyState(false); // No rights available.
                return;
            }
            // With rights present the base flow continues: user lookup, an optional count, then
            // the search.
            super.sendSearchRequest(session, query, orderById, orderBy, userOfferSelected, searchStatus);
        }
    }

    public final void updateAdapterQuery(String query) {
        // The cast expects the LiveCoverAdapter made in onCreateView; a null adapter is skipped.
        final LiveCoverAdapter adapter = (LiveCoverAdapter) getAdapter();

        if (adapter != null) adapter.setQuery(query);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Breadcrumb tracking = buildFilterRequest();
        // The content type is set to LIVE after buildFilterRequest builds the breadcrumb.
        tracking.setContentType(ContentType2.LIVE);
        tracking.setEventType(TrackingEvent.BROWSE_SEARCH_DETAIL);

        final LiveCoverAdapter adapter = new LiveCoverAdapter(getActivity(), tracking);
        return this.createView(inflater, container, adapter, R.string.search_error_text, R.string.search_error_link);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The PVR callback and the time tick are active only between onResume and onPause.
        PvrRecordingManager.getInstance(this.getActivity()).unregisterCallback(this.pvrListenerId);
        this.unregisterTimeTick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The returned id is kept so onPause can unregister exactly this callback.
        this.pvrListenerId = PvrRecordingManager.getInstance(this.getActivity()).registerCallback(this);
        this.registerTimeTick();
    }

    @Override
    public void onPvrReady() {
        final LiveCoverAdapter adapter = (LiveCoverAdapter) this.getAdapter();
        if (adapter != null) {
            // When PVR becomes ready all rows are redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public GVPRequest buildGhostRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String region, long userId, String offer, @Nullable String subscriptionsFilter) {
        // Ghost requests store the region as the adapter query.
        updateAdapterQuery(region);
        return CWGhostSearchLiveRequest.create(session.getGvpConfiguration(), query, region, userId, offer, subscriptionsFilter, pageOffset, pageItems);
    }

    @NonNull
    @Override
    public GVPRequest buildSearchRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String orderById, boolean fuzzySearch, String locale, long userId, String offer, @Nullable String subscriptionsFilter) {
        // Search requests store the locale as the adapter query and limit results to live content.
        updateAdapterQuery(locale);
        return new CWSearchLiveRequest(session.getGvpConfiguration(), query, orderById, getOrderByArray(), fuzzySearch, CWFilterType.PX_FILTER_LIVE, locale, userId, offer, subscriptionsFilter, pageOffset, pageItems);
    }

    @NonNull
    @Override
    public GVPRequest buildCatchupRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String orderById, boolean fuzzySearch, String offer, @Nullable String subscriptionsFilter) {
        // Unlike the other two builders, this one leaves the adapter query unchanged.
        return new QuadezoSearchLiveRequest(session.getGvpConfiguration(), query, orderById, getOrderByArray(), fuzzySearch, offer, subscriptionsFilter, pageOffset, pageItems);
    }

    @Override
    public void onCallbackStateChanged(PVRRecordingStateType newState) {
        LiveCoverAdapter adapter = (LiveCoverAdapter) getAdapter();

        if(adapter != null) {
            // Any recording state change redraws every row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateNotified(PVRRecordingStateType state) {

    }
}
