/*
 * Caches downloaded live schedules per channel id in a process-wide singleton and reports them to
 * one weakly held listener. downloadChannelCatalog waits for the current user from the catalog
 * repository. fetchSchedules then replays any cached non-empty list and, in every case, signs in a
 * trusted-device session and requests fresh schedules. The recommendation setting chooses a
 * ContentWise or Quadezo request. Success stores the converted list and calls onSchedulesReceived,
 * while either failure stores an empty list and calls onChannelSelected.
 */
package app.channel.schedule;

import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoScheduleKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.channel.CWChannelLiveItemsRequest;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelLiveItemsRequest;

import app.aura.api.AppSettings;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.schedule.channel.ChannelScheduleListener;
import app.common.ChannelUtils;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScheduleCache {

    public static final String TAG = "a";


    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    public static ScheduleCache instance;
    public static ScheduleCache getInstance(){
        if (instance == null) {
            instance = new ScheduleCache();
        }
        return instance;
    }
    /**
     * Keyed by channel id. An empty list marks a channel whose last fetch failed, and
     * fetchSchedules treats it like a missing entry.
     */
    public LongSparseArray<List<LiveSchedule>> schedulesByChannel = new LongSparseArray<>();

    /**
     * Removes all the schedules info.
     */
    public void clearSchedules(){
        // Drops every cached schedule by swapping in a new map.
        schedulesByChannel = new LongSparseArray<>();
    }
    /**
     * Holds one listener at a time, weakly, so every callback checks both the reference and its
     * referent before calling. A listener with no other strong reference can be collected, and
     * then it receives nothing.
     */
    public WeakReference<ChannelScheduleListener> listener;

    /**
     * Register a listener to be notified about schedules request events.
     *
     * @param listener the listener.
     */
    public void registerListener( ChannelScheduleListener listener) {
        String logPrefix = "[registerListener]: " + listener;
        // Registering replaces whichever listener was held before.
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Unregister the current listener from notifications.
     */
    public void unregisterListener(){
        String logPrefix = "[unregisterListener] listener[" + listener + "]";
        listener = null;
    }


    /**
     * Downloads the schedules of the given channel.
     *
     * @param context the current context.
     * @param channel the channel.
     */
    public void downloadChannelCatalog( final Context context, final QuadezoChannel channel ){

        // Read once here, so the whole chain for this download keeps the same endpoint choice even
        // if the setting changes meanwhile.
        final boolean contentWise= AppSettings.instance.isRecommendationEnabled();
        String logPrefix = "[downloadChannelCatalogItems]: CW["+contentWise+"] channel ID[" + channel.getId() + "]";

        // Get current user, then fetch the schedules with it (or without it on error)
        DependencyProvider.getCatalogRepository().addListener( new UserListener() {
                    @Override
                    public void onError( GvpError exception) {
                        fetchSchedulesFor(ScheduleCache.this,context, channel,null, contentWise);
                    }
                    @Override public void onUserLoaded( User user) {
                        fetchSchedulesFor(ScheduleCache.this,context, channel,user, contentWise);
                    }
                } );

    }



    public final void fetchSchedules( final Context context, final QuadezoChannel channel, final User currentUser,final boolean contentWise ) {
        // Check if there are schedules already downloaded
        List<LiveSchedule> list;
        // A cached non-empty list is delivered at once. The network refresh below still runs, so
        // the listener gets a second callback with the fresh result.
        if( ( list = schedulesByChannel.get( channel.getId() ) ) != null && ! list.isEmpty()  &&  listener != null && listener.get() != null) {
            listener.get().onSchedulesReceived( channel, ChannelUtils.getLiveHighlightLayout(channel), list);
        }
            // This runs even after a cache hit, so every call refreshes the stored schedules.
            GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
                @Override
                public void onSessionReady( GvpSession session ) {
                    // Session ready, make the request.
                    requestSchedulesFor(ScheduleCache.this, session, channel, currentUser, contentWise);
                }

                @Override
                public void onSessionError(GvpError error) {
                    // Session request error, exit.
                    String logPrefix = "[downloadChannelCatalogItems.onSessionRequestFailure]: channel[" + channel.title + "-" + channel.getId() + "] Exception: " + error.getMessage();
                    // A failed session counts like a failed request: the channel is cached with an
                    // empty list.
                    notifyFailureFor(ScheduleCache.this,channel);   //fill list as no schedules
                }
            });

    }

    /**
     * Makes the request to get the schedules.
     *
     * @param channel the channel.
     */
    public final void requestSchedules( final GvpSession session, final QuadezoChannel channel, User user, boolean contentWise ) {
        // 1 hour, in milliseconds
        long maxTime = 60 * 60 * 1000;


        GVPRequestListener<GVPPaginatedList<QuadezoSchedule>> listener = new GVPRequestListener<GVPPaginatedList<QuadezoSchedule>>() {
            @Override
            public void onGvpRequestSuccess( GVPPaginatedList<QuadezoSchedule> paginatedList ) {
                // A null page becomes a null schedule list, which notifyOnSuccess stores and
                // passes on unchanged.
                List<LiveSchedule> schedules = paginatedList != null ? QuadezoScheduleKt.toModel(paginatedList.list) : null;
                notifySuccessFor(ScheduleCache.this, channel, schedules);
            }

            @Override
            public void onGvpRequestFailure( GvpError gvpError ) {
                String logPrefix = "[downloadChannelCatalogItems.onGvpRequestFailure]: channel[" + channel.title + "-" + channel.getId() + "] Exception: " + gvpError.getMessage();
                notifyFailureFor(ScheduleCache.this,channel);

            }
        };

        GVPRequest request = buildScheduleRequest(session, channel, user, contentWise );
        // maxTime is 60 * 60 * 1000 = 3,600,000 ms; the request's outcome arrives through the
        // listener above.
        GvpSessionManager.executeRequest( request, listener, maxTime );

    }

    public final GVPRequest buildScheduleRequest(GvpSession session, QuadezoChannel channel, User currentUser, boolean contentWise) {
        // Both request types take the channel's order setting and the user's commercial offer,
        // which is null when there is no user.
        String uiSettingsList = ChannelUtils.getOrderBy(channel);
        String logPrefix = "[getRequest]: channel.id[" + channel.getId() + "]"
                + " vodDefaultOrder[" + channel.vodDefaultOrder + "] orderBy[" + uiSettingsList + "]";
        String ucOid = currentUser != null ? currentUser.commercialOffer:null;
        // Build request based on CW type
        GVPRequest request;
        // The ContentWise request also takes the highlight layout and the user id. Both branches
        // pass the same trailing 0 and 100 arguments.
        if( contentWise ) {
            // User id, or -1 without a user
            long userId = currentUser != null ? currentUser.id : -1;
            request = new CWChannelLiveItemsRequest(session.getGvpConfiguration(), CWResourceType.RECOMM, channel.getId(), ChannelUtils.getLiveHighlightLayout(channel), userId, uiSettingsList, ucOid, 0, 100 );
        } else {
            request = new QuadezoChannelLiveItemsRequest( session.getGvpConfiguration(), channel.getId(), uiSettingsList, ucOid, 0, 100 );
        }
        return request;
    }

    /**
     * Notifies the error obtaining the channel schedules.
     *
     * @param channel the channel.
     */
    public final void notifyOnFailure( QuadezoChannel channel ) {
        String logPrefix = "[notifyOnFailure] channel[" + channel.title + "-" + channel.getId() + "]";
        // The empty list records the failure, so fetchSchedules will not replay this channel
        // later. The listener gets onChannelSelected rather than a schedule callback.
        schedulesByChannel.put( channel.getId(), new ArrayList<LiveSchedule>() );
        // Callback
        if( listener != null && listener.get() != null )
            listener.get().onChannelSelected( channel);
    }

    /**
     * Notifies the success obtaining the channel schedules.
     *
     * @param channel   the channel.
     * @param schedules the schedule list.
     */
    public final void notifyOnSuccess(QuadezoChannel channel, List<LiveSchedule> schedules) {

        String logPrefix = "[notifyOnSuccess] channel[" + channel.title + "-" + channel.getId() + "]";
        // Stores whatever the request produced, possibly null. In fetchSchedules' check, a null
        // entry looks the same as an absent one.
        schedulesByChannel.put( channel.getId(), schedules );
        // Callback
        if( listener != null && listener.get() != null )
            listener.get().onSchedulesReceived( channel, ChannelUtils.getLiveHighlightLayout(channel), schedules );

    }

    /**
     * These static forwarders are what the anonymous callbacks call, with ScheduleCache.this
     * passed in explicitly as the target.
     */
    public static void fetchSchedulesFor(ScheduleCache scheduleCache, Context context, QuadezoChannel channel, User user, boolean contentWise) {
        scheduleCache.fetchSchedules( context, channel, user, contentWise);
    }
    public static void requestSchedulesFor(ScheduleCache scheduleCache, GvpSession session, QuadezoChannel channel, User user, boolean contentWise) {
        scheduleCache.requestSchedules( session, channel, user, contentWise);
    }
    public static void notifyFailureFor(ScheduleCache scheduleCache, QuadezoChannel channel) {
        scheduleCache.notifyOnFailure( channel);
    }
    public static void notifySuccessFor(ScheduleCache scheduleCache,QuadezoChannel channel, List<LiveSchedule> schedules){
        scheduleCache.notifyOnSuccess( channel, schedules);
    }

    public static String getTag() {
        return TAG;
    }
}
