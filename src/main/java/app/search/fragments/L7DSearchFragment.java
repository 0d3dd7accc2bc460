/*
 * Shows L7D search results, supplying the three request builders that BaseSearchFragment calls and
 * an L7DSearchAdapter to display them. newInstance stores the options in the arguments that the
 * base class reads on start. The current user's subscriptions are requested from UserRightsCache
 * in onCreate, stopped in onPause, kept in subscriptions and pushed to the adapter. Each builder
 * also sets the adapter query: null for catch-up, the locale for search and the region for ghost
 * requests.
 */
package app.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.search.CWGhostSearchVoDRequest;
import com.melvero.mca.gvpclient.request.contentwise.search.CWSearchVodRequest;
import com.melvero.mca.gvpclient.request.quadezo.search.QuadezoSearchVodRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.ui.adapters.L7DSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search fragment for L7D content.
 */
public class L7DSearchFragment extends BaseSearchFragment<L7DItem> implements UserRightsListener {

    /**
     * Null until the rights arrive or after onReset; otherwise a copy of the list given to
     * onUserRightsUpdated.
     */
    public ArrayList<Subscription> subscriptions;

    /**
     * No "status" key is stored, so the first search reads status 0.
     */
    public static L7DSearchFragment newInstance(final String query, final String orderBy, final long orderById, final boolean userOfferSelected) {
        final L7DSearchFragment fragment = new L7DSearchFragment();

        final Bundle args = new Bundle();
        args.putString("query", query);
        args.putLong("orderById", orderById);
        args.putString("searchField", orderBy);
        args.putBoolean("userOfferselected", userOfferSelected);

        fragment.setArguments(args);
        return fragment;
    }

    public void onReset() {
        subscriptions = null;
    }

    @Override
    public ContentType2 getBrowseType() {
        return ContentType2.L7D;
    }

    @Override
    public void updateContentView(final int newItemCount,
                                  final List<?> contentList,
                                  final boolean keepLoading) {
        final FragmentActivity activity = getActivity();
        // A reply that arrives after the fragment is detached is dropped.
        if (activity == null) return;
        @SuppressWarnings("unchecked")
        List<L7DItem> items = (List<L7DItem>) contentList;
        // The title is the suggestions text only for fuzzy results.
        addItemsWithTitle(items, getNoResultsMessage(activity), keepLoading);
    }

    @Override
    public String getTitleFor(boolean fullTitle) {
        if (getActivity() != null) {
            if (fullTitle) {
                // The full title appends getCountSuffix to the L7D title; without an activity the
                // title is empty.
                return getActivity().getResources().getString(R.string.demand_title_l7d) + getCountSuffix();
            } else {
                return getActivity().getResources().getString(R.string.demand_title_l7d);
            }
        }

        return "";
    }

    public final void updateAdapterQuery(String query) {
        // The cast expects the L7DSearchAdapter made in onCreateView; before that the adapter is
        // null and nothing is set.
        final L7DSearchAdapter adapter = (L7DSearchAdapter) getAdapter();

        if (adapter != null) adapter.setQuery(query);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Rights are requested once per fragment creation; the listener is removed again in
        // onPause.
        super.onCreate(savedInstanceState);

        // Listen for Subscription data of the current user.
        UserRightsCache.getUserRights(getActivity(), this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Breadcrumb tracking = buildFilterRequest();
        tracking.setEventType(TrackingEvent.BROWSE_SEARCH_DETAIL);

        // subscriptions may still be null if the rights have not arrived; onUserRightsUpdated
        // passes them to the adapter later.
        final L7DSearchAdapter adapter = new L7DSearchAdapter(getActivity(), subscriptions, tracking);
        return createView(inflater, container, adapter, R.string.search_error_text, R.string.search_error_link);
    }

    @Override
    public void onPause() {
        super.onPause();
        UserRightsCache.removeListener(this);
    }

    @NonNull
    @Override
    public GVPRequest buildCatchupRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String orderById, boolean fuzzySearch, String offer, @Nullable String subscriptionsFilter) {
        // Catch-up requests clear the adapter query.
        updateAdapterQuery(null);
        return QuadezoSearchVodRequest.searchVodCatchup(session.getGvpConfiguration(), query, getOrderByArray(), orderById, fuzzySearch, offer, subscriptionsFilter, pageOffset, pageItems);
    }

    @NonNull
    @Override
    public GVPRequest buildSearchRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String orderById, boolean fuzzySearch, String locale, long userId, String offer, @Nullable String subscriptionsFilter) {
        updateAdapterQuery(locale);
        // Limits results to L7D content and passes the locale as the language.
        return CWSearchVodRequest.createSearch(session.getGvpConfiguration(), query, getOrderByArray(), orderById, fuzzySearch, CWFilterType.PX_FILTER_L7D, locale, userId, offer, subscriptionsFilter, pageOffset, pageItems);
    }

    @NonNull
    @Override
    public GVPRequest buildGhostRequest(GvpSession session, String query, String orderBy, int pageOffset, int pageItems, String region, long userId, String offer, @Nullable String subscriptionsFilter) {
        updateAdapterQuery(region);
        return CWGhostSearchVoDRequest.createVod(session.getGvpConfiguration(), query, region, userId, offer, subscriptionsFilter, pageOffset, pageItems);
    }


    @Override
    public void onUserRightsUpdated(final List<UserRight> ignore, final List<Subscription> subscriptions) {
        if (subscriptions != null) {
            // Copied into a new list so the field does not share the caller's list; a null list
            // clears it.
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }

        // The adapter exists only after onCreateView; earlier updates reach it through the
        // constructor instead.
        if (this.getAdapter() != null) {
            ((L7DSearchAdapter)this.getAdapter()).setSubscriptions(this.subscriptions);
        }
    }

}
