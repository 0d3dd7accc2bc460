/*
 * Shows every catalog item of one channel in a single ungrouped list, as the "all" variant of
 * CatalogFragment. The base class starts each load, and this class supplies the Quadezo and CW
 * page requests of 100 items and the count request, then filters each returned page against server
 * time before adding it. Taps on VoD, L7D or live items are tracked and then opened, with the
 * channel analytics choosing catch-up or thematic-area events. While resumed it listens to PVR
 * state and to the minute-tick broadcast so visible rows refresh, and subscriptions from user
 * rights are pushed into the adapter.
 */
package app.browse.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.channel.CWChannelAllItemsRequest;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelAllItemsRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.pvr2.PvrRecordingManager;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;
import app.gvp.util.ServiceLocator;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.download.source.ChannelSource;
import app.download.source.Titled;
import app.channels.cache.ChannelManager;
import app.ui.adapters.ItemsAdapter;
import app.player.callbacks.L7DItemCallback;
import app.player.callbacks.LiveScheduleCallback;
import app.player.callbacks.VoDItemCallback;
import app.aura.api.AppSettings;
import app.common.DeviceUtils;
import app.d2p.events.ContentNavigator;

import java.util.ArrayList;
import java.util.List;

public class AllItemsFragment  extends CatalogFragment<QuadezoGenericCatalogItem> implements VoDItemCallback, LiveScheduleCallback, L7DItemCallback, PvrRecordingManager.PvrCallback, UserRightsListener {
    public static final String TAG = AllItemsFragment.class.getSimpleName();
    /**
     * Created lazily by registerTimeTickReceiver and set back to null on unregister, so a null
     * value means nothing is registered with the activity.
     */
    public BroadcastReceiver mTimeTickReceiver;
    /**
     * Handle returned by PvrRecordingManager in onResume; onPause passes it back so the same
     * callback is removed.
     */
    public int pvrListenerId;
    /**
     * Null until user rights arrive; onCreateView hands the current value to a new adapter, and
     * onUserRightsUpdated pushes later values into it.
     */
    public ArrayList<Subscription> mSubscriptions;

    public static AllItemsFragment newInstance(boolean userOffer) {
        AllItemsFragment f = new AllItemsFragment();
        Bundle args = new Bundle();
        args.putBoolean("user_offer", userOffer);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onReset() {
        // Dropping the subscriptions means any adapter built afterwards starts without them until
        // user rights are delivered again.
        mSubscriptions = null;
    }

    @Override
    public ContentType2 getFilterType() {
        return ContentType2.ALL;
    }

    @Override
    public void onPvrReady() {
        // Every row is redrawn once PVR is ready, because any row may depend on the recording
        // data.
        RecyclerView.Adapter adapter = (ItemsAdapter) getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void registerTimeTickReceiver() {
        // The adapter is captured when the receiver is first built, so the tick handler keeps
        // updating that adapter until the receiver is unregistered and rebuilt.
        final ItemsAdapter adapter = (ItemsAdapter) getAdapter();
        if (mTimeTickReceiver == null) {
            mTimeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    adapter.updateTimeTick(getFirstVisiblePosition(), getLastVisiblePosition());
                }
            };

            // ACTION_TIME_TICK is sent once a minute and can only be received by a receiver
            // registered in code, which is why it is registered here rather than in the manifest.
            final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            getActivity().registerReceiver(mTimeTickReceiver, intentFilter);
        }

        // This runs even when the receiver already existed, so time-dependent rows are refreshed
        // at once on resume instead of waiting up to a minute for the next tick.
        adapter.updateTimeTick(getFirstVisiblePosition(), getLastVisiblePosition());
    }

    public final void unregisterTimeTickReceiver() {
        if (mTimeTickReceiver != null) {
            // Clearing the field after unregistering lets the next registerTimeTickReceiver build
            // a new receiver and register it again.
            getActivity().unregisterReceiver(mTimeTickReceiver);
            mTimeTickReceiver = null;
        }
    }

    @Override
    public String getTitleFor(boolean includeSection) {
        if (getActivity() == null) {
            return "";
        }

        if (includeSection) {
            // Only the section form adds the count suffix; buildFilter asks for the plain title,
            // so the analytics section name carries no count.
            return getActivity().getResources().getString(R.string.demand_title_all) + getCountSuffix();
        } else {
            return getActivity().getResources().getString(R.string.demand_title_all);
        }
    }

    @Override
    public String getChannelTitle() {
        // Returning null leaves the breadcrumb's genre filter empty, so in buildFilter the
        // content-type flag depends only on whether an order id is set.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts fetching user rights as soon as the fragment is created, and onUserRightsUpdated
        // receives the result.
        UserRightsCache.getUserRights(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment is passed once for each of its three item-callback roles (VoD, live
        // schedule, L7D), so every kind of tap comes back to one of the onItemAction overloads.
        ItemsAdapter adapter = new ItemsAdapter(getActivity(), mSubscriptions, this, this, this, buildFilter());

        return createView(inflater, container, adapter, R.string.library_error, R.string.library_error_link);
    }

    @Override
    public void onPause() {
        super.onPause();

        PvrRecordingManager.getInstance(getActivity()).unregisterCallback(pvrListenerId);

        unregisterTimeTickReceiver();
        UserRightsCache.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and removed in onPause, so PVR callbacks reach this fragment only
        // while it is in the foreground.
        pvrListenerId = PvrRecordingManager.getInstance(getActivity()).registerCallback(this);

        registerTimeTickReceiver();
    }

    @Override
    public void loadChannel(GvpSession session, long channelId, boolean userOffer) {
        // DOWNLOAD ALL ITEMS
        Titled activity = (Titled) getActivity();
        // Without an attached activity there is no selected order, so the load is dropped rather
        // than run with a missing order.
        if (activity  == null){
            return;
        }

        // The activity's selected order goes into the orderBy position of executeCatalogRequest.
        executeCatalogRequest(session, channelId, activity.getSelectedOrderBy(), userOffer);
    }
    @Override
    public void showResults(List<?> results, boolean refresh) {
        if (getActivity() == null) {
            return;
        }
        // Results are copied into a typed list, so the cast assumes every element is a
        // QuadezoGenericCatalogItem.
        ArrayList<QuadezoGenericCatalogItem> items = new ArrayList<QuadezoGenericCatalogItem>((List<QuadezoGenericCatalogItem>) results);
        // An empty first page means the channel has nothing at all. An empty later page falls
        // through to the filtering branch, where filteredItems comes out empty and the adapter's
        // current state decides what is shown.
        if (items.isEmpty() && isFirstPage()) {
            showEmptyState();
        } else {
            Context ctx = getActivity().getApplicationContext();

            // Filter all items.
            List<QuadezoGenericCatalogItem> filteredItems = DeviceUtils.filterItems(ctx, items, GvpConfiguration.getServerTimeSeconds());
            // Example: page two returns 100 items and the filter removes all of them, with refresh
            // false and 100 rows already shown; both earlier tests fail and the adapter is not
            // empty, so only notifyDataSetChanged runs and the existing rows stay.
            if (filteredItems != null && !filteredItems.isEmpty()) {
                // Here we show all items without grouping.
                addItems(filteredItems, refresh);
            } else if (refresh) {
                // We have filtered all result items
                showGrid();
            } else if (getAdapter().getItemCount() == 0) {
                // Reached only when nothing survived the filter, this is not a refresh, and no
                // earlier page left any rows, so there is nothing to display.
                showEmptyState();
            } else {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemAction(L7DItem item, int position, ContentType2 type) {
        // The analytics event for the tap is sent before the breadcrumb is built and navigation
        // starts.
        openItemDetail(item, position);

        // Open the details and set the analytics filter
        Breadcrumb filter = buildFilter();
        //noinspection ConstantConditions
        filter.setTrackId(item.getTrackID());
        // The breadcrumb carries the adapter position and content type of the tapped row, so the
        // detail screen's analytics can tie back to this list.
        filter.withPosition(position);
        filter.setContentType(type);
        ContentNavigator.openLinearItem(item, filter);
    }

    @NonNull
    @Override
    public GVPRequest createRequest (GvpSession session, long channelId, String orderBy, User user, boolean onlyUserSubscriptions) {
        // With no user, the commercial offer is an empty string and there is no subscription
        // filter.
        String commercialOffer = getCommercialOffer(user);
        String subscriptionFilter = getSubscriptionsFilter(user, onlyUserSubscriptions);

        // Each page asks for 100 items starting at the base class's next offset, so successive
        // calls move through the channel one page at a time.
        GVPRequest request = QuadezoChannelAllItemsRequest.createAll(session.getGvpConfiguration(), channelId, orderBy,
                commercialOffer, subscriptionFilter,  getNextOffset(), 100);

        return request;
    }

    public final void openItemDetail(L7DItem item, int position) {
        // The host activity must implement ChannelSource; channel is the one being browsed, and
        // mainChannel is looked up again from the activity's channel id.
        ChannelSource channelSource = (ChannelSource) getActivity();
        QuadezoChannel channel = channelSource.getChannel();
        QuadezoChannel mainChannel = ChannelManager.getInstance(getActivity()).getChannelById(channelSource.getChannelId());
        // A channel that is a catch-up channel, or a child of one, is tracked as a catch-up
        // detail, and any other channel as a thematic-area detail.
        if (ChannelManager.getInstance(getActivity()).isCatchupChannel(channel) ||
                ChannelManager.getInstance(getActivity()).isChildOfCatchup(channel))
            AnalyticsTracker.trackL7DCatchupWithChannels(getActivity(), channel, mainChannel, item, TrackingEvent.BROWSE_CATCHUPCHANNEL_DETAIL, ContentType2.ALL, position);
        else
            AnalyticsTracker.trackL7DWithChannels(getActivity(), channel, mainChannel, item, TrackingEvent.BROWSE_THEMATICAREA_DETAIL, ContentType2.ALL, position);
    }

    @Override
    public void onItemAction(LiveSchedule schedule, int position, ContentType2 type) {
        // Unlike the VoD and L7D overloads, this one is guarded, so a tap arriving after the
        // fragment detaches does nothing.
        if (getActivity() != null) {
            openScheduleDetail(schedule, position);

            Breadcrumb filter = buildFilter();
            //noinspection ConstantConditions
            filter.setTrackId(schedule.getTrackID());
            filter.withPosition(position);
            filter.setContentType(type);
            ContentNavigator.openScheduleDefault(schedule, filter);
        }
    }

    public final void openScheduleDetail(LiveSchedule schedule, int position) {
        if (schedule != null) {
            ChannelSource channelSource = (ChannelSource) getActivity();
            QuadezoChannel channel = channelSource.getChannel();
            QuadezoChannel mainChannel = ChannelManager.getInstance(getActivity()).getChannelById(channelSource.getChannelId());

            // The live channel is looked up by the schedule's own channel id and is used only in
            // the thematic-area branch below.
            LiveChannel liveChannel = ServiceLocator.getAnalyticsService().selectLiveChannelById(schedule.channelId, false);
            if (ChannelManager.getInstance(getActivity()).isCatchupChannel(channel) ||
                    ChannelManager.getInstance(getActivity()).isChildOfCatchup(channel))
                AnalyticsTracker.trackLiveWithChannels(getActivity(), channel, mainChannel, schedule, TrackingEvent.BROWSE_CATCHUPCHANNEL_DETAIL, ContentType2.ALL, position);
            else
                AnalyticsTracker.trackLiveChannelEvent(getActivity(), channel, mainChannel, liveChannel, schedule, TrackingEvent.BROWSE_THEMATICAREA_DETAIL, ContentType2.ALL, position);
        }
    }

    @Override
    public void onItemAction(VoDItem item, int position, ContentType2 type) {
        // As with L7D items, tracking comes first, then the breadcrumb, then opening the VoD item.
        openVodDetail(item, position);

        Breadcrumb filter = buildFilter();

        //noinspection ConstantConditions
        filter.setTrackId(item.getTrackID());
        filter.withPosition(position);
        filter.setContentType(type);
        ContentNavigator.openVod(item, filter);
    }

    public final void openVodDetail(VoDItem item, int position) {
        ChannelSource channelSource = (ChannelSource) getActivity();
        QuadezoChannel channel = channelSource.getChannel();
        QuadezoChannel mainChannel = ChannelManager.getInstance(getActivity()).getChannelById(channelSource.getChannelId());
        // Same catch-up versus thematic-area choice as in openItemDetail, but using the VoD
        // tracking calls.
        if (ChannelManager.getInstance(getActivity()).isCatchupChannel(channel) ||
                ChannelManager.getInstance(getActivity()).isChildOfCatchup(channel))
            AnalyticsTracker.trackVodCatchupWithChannels(getActivity(), channel, mainChannel, item, TrackingEvent.BROWSE_CATCHUPCHANNEL_DETAIL, ContentType2.ALL, position);
        else
            AnalyticsTracker.trackVodWithChannels(getActivity(), channel, mainChannel, item, TrackingEvent.BROWSE_THEMATICAREA_DETAIL, ContentType2.ALL, position);
    }

    @Override
    public void onCallbackStateChanged(PVRRecordingStateType state) {
        // Any change in recording state redraws every row; onStateNotified below does nothing.
        RecyclerView.Adapter adapter = (ItemsAdapter) getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateNotified(PVRRecordingStateType state) {
        // NOP
    }

    @Override
    public GVPRequest createSearchRequest(GvpSession session, long idInt, String ord, User user) {
        // requestCatalog uses this request only to learn the channel's total count, so both
        // backends are asked for offset 0 and page size 0 and only the count of the returned list
        // is read.
        if(AppSettings.instance.isRecommendationEnabled())
        {
            // The page-title reference layout is sent as the CW reference, the same value
            // executeCatalogRequestFromCW uses for its page requests.
            String REFERENCE = getPageTitle(idInt);
            return CWChannelAllItemsRequest.create(
                    session.getGvpConfiguration(),
                    CWResourceType.REC_SEARCH,
                    idInt,
                    REFERENCE,
                    getUserId(user),
                    ord,
                    getCommercialOffer(user),
                    null,
                    0,
                    0);
        }
        else
        {
            // The Quadezo count request sends no subscription filter, even when the page requests
            // do.
            return QuadezoChannelAllItemsRequest.createAll(session.getGvpConfiguration(), idInt,
                    ord, getCommercialOffer(user), null, 0, 0);
        }
    }

    @NonNull
    @Override
    public GVPRequest createCatalogRequest(GvpSession session, long idInt, String reference, String orderBy, User user, boolean checkSubscribedContent) {
        // This is the CW counterpart of createRequest: same 100-item page at the next offset, but
        // it also sends the layout reference and the user id (-1 with no user).
        return CWChannelAllItemsRequest.create(session.getGvpConfiguration(),
                CWResourceType.REC_SEARCH,
                idInt,
                reference,
                getUserId(user),
                orderBy,
                getCommercialOffer(user),
                getSubscriptionsFilter(user, checkSubscribedContent),
                getNextOffset(), 100);
    }

    @Override
    public void onUserRightsUpdated(List<UserRight> rights, List<Subscription> subscriptions) {
        if (subscriptions != null) {
            // The incoming list is copied into a new ArrayList, so the adapter does not hold the
            // caller's list object.
            mSubscriptions = new ArrayList<>(subscriptions);
        } else {
            mSubscriptions = null;
        }

        // If no adapter exists yet, the stored value reaches the adapter later through
        // onCreateView.
        if (getAdapter() != null) {
            ((ItemsAdapter) getAdapter()).setSubscriptions(mSubscriptions);
        }
    }
}
