/*
 * Shows VoD search results and keeps the cover adapter in step with the user's subscriptions.
 * onCreate asks UserRightsCache for rights with this fragment as listener, and onUserRightsUpdated
 * stores a copy and pushes it to the adapter once onCreateView has built one. Each build*Request
 * method sets the adapter's query first, and updateContentView passes loaded pages to the base
 * class.
 */
package app.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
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
import app.ui.adapters.VodCoverAdapter;

import java.util.ArrayList;
import java.util.List;

public class VodSearchFragment extends BaseSearchFragment<VoDItem> implements UserRightsListener {

    /**
     * Null until rights arrive, and null again after onReset; the adapter built in onCreateView
     * starts with whatever list is held here.
     */
    public ArrayList<Subscription> subscriptions;

    /**
     * searchTypeOnline is stored under orderById and onlyCurrentUserOffer under userOfferselected,
     * so readers of the bundle must use these keys.
     */
    public static VodSearchFragment newInstance(String query, String field, long searchTypeOnline, boolean onlyCurrentUserOffer) {
        VodSearchFragment fragment = new VodSearchFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putLong("orderById", searchTypeOnline);
        args.putString("searchField", field);
        args.putBoolean("userOfferselected", onlyCurrentUserOffer);
        fragment.setArguments(args);
        return fragment;
    }

    public void onReset() {
        subscriptions = null;
    }

    @Override
    public ContentType2 getBrowseType() {
        return ContentType2.VOD;
    }

    @Override
    public void updateContentView(int offset, List<?> list, boolean append) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Skipped once the fragment is detached, because the no-results message needs the
        // activity; the list is cast unchecked, so it must hold VoDItem entries.
        addItemsWithTitle((List<VoDItem>) list, getNoResultsMessage(activity), append);
    }

    /**
     * Empty while detached; otherwise the VoD title, with getCountSuffix appended when showCount
     * is true.
     */
    @Override
    public String getTitleFor(boolean showCount) {
        if (getActivity() == null) {
            return "";
        }
        if (showCount) {
            return getActivity().getResources().getString(R.string.demand_title_vod) + getCountSuffix();
        } else {
            return getActivity().getResources().getString(R.string.demand_title_vod);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The breadcrumb is tagged BROWSE_SEARCH_DETAIL before it becomes the adapter's page
        // context.
        Breadcrumb pageContext = buildFilterRequest();
        pageContext.setEventType(TrackingEvent.BROWSE_SEARCH_DETAIL);
        return createView(inflater, container,
                new VodCoverAdapter(getActivity(), subscriptions, pageContext),
                R.string.search_error_text,
                R.string.search_error_link);
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public final void setSearchQuery(String query) {
        VodCoverAdapter vodCoverAdapter = (VodCoverAdapter) getAdapter();
        if (vodCoverAdapter != null) {
            vodCoverAdapter.setQuery(query);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rights come back through onUserRightsUpdated; if they arrive before onCreateView, the
        // stored copy goes into the adapter's constructor.
        UserRightsCache.getUserRights(getActivity(),this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this call, updates from the cache are no longer delivered to this fragment.
        UserRightsCache.removeListener(this);
    }

    @NonNull
    @Override
    public GVPRequest buildCatchupRequest(GvpSession gvpSession, String query, String field, int indexInit, int indexEnd, String sessionId, boolean onlyCurrentOfferUser, String devices, String filters) {
        // Clears the adapter query before building the catch-up search for indexes indexInit to
        // indexEnd.
        setSearchQuery(null);
        return QuadezoSearchVodRequest.searchVod(gvpSession.getGvpConfiguration(), query,
                getOrderByArray(), sessionId,
                onlyCurrentOfferUser,
                devices, filters,
                gvpSession.isAnonymousSession(),
                indexInit,
                indexEnd);
    }

    @NonNull
    @Override
    public GVPRequest buildSearchRequest(GvpSession gvpSession, String query, String field, int indexInit, int indexEnd, String sessionId, boolean onlyCurrentOfferUser, String devices, long pxTextId, String textTag, String myText) {
        // Here the adapter query is set to the devices string.
        setSearchQuery(devices);
        return CWSearchVodRequest.createSearchLegacy(gvpSession.getGvpConfiguration(), query, getOrderByArray(),
                sessionId,
                onlyCurrentOfferUser,
                CWFilterType.PX_FILTER_VOD, devices, pxTextId, textTag, myText, indexInit, indexEnd);
    }

    @NonNull
    @Override
    public GVPRequest buildGhostRequest(GvpSession gvpSession, String menuID, String pxFilterId, int offset, int quantity, String filterId, long searchType, String field, String value) {
        // Here the adapter query is set to filterId; the request asks for quantity items starting
        // at offset.
        setSearchQuery(filterId);
        return CWGhostSearchVoDRequest.createVodWithGenre(gvpSession.getGvpConfiguration(),
                menuID,
                filterId,
                searchType,
                field,
                value,
                offset,
                quantity);
    }

    @Override
    public void onUserRightsUpdated(List<UserRight> userRights, List<Subscription> subscriptions) {
        // The parameter shadows the field, so this. is required. Keeping a copy stops later
        // changes to the caller's list from reaching the fragment, and null clears the stored
        // list. The adapter is updated only if it exists yet.
        if(subscriptions!= null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }
        if(getAdapter() != null) {
            ((VodCoverAdapter) getAdapter()).setSubscriptions(this.subscriptions);
        }
    }
}
