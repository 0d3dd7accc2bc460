package app.epg.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoScheduleKt;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.epg.CWSchedulesRequest;
import com.melvero.mca.gvpclient.request.quadezo.epg.QuadezoSchedulesRequest;
import com.tid.enjoy.R;

import app.aura.api.GvpSession;
import app.common.DeviceUtils;
import app.di.provider.DependencyProvider;
import app.live.schedule.LiveScheduleListener;
import app.resume.listeners.UserListener;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.epg.event.EpgEventType;
import app.gvp.error.GvpError;
import app.gvp.util.JoinUtils;
import app.gvp.util.ServiceLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * LiveScheduleLoader.java.
 *
 * <p>This class procedure timeline programs to build cards.
 * With two possible flows:
 * Use cloud recommendations
 * OR
 * Use DB shows
 */
public class LiveScheduleLoader {

    /**
     * Max number of programs requested and notified.
     */
    private static final int TIMELINE_MAX = 20;

    /**
     * Cache time of the schedules request, one hour.
     */
    private static final long GVP_CACHE_AN_HOUR_MS = 3600000L;

    /**
     * Broadcast action for the live channels.
     */
    private static final String LIVE_CHANNELS = "com.melvero.mca.gvpclient.repositories.channel.channels";

    /**
     * Broadcast action for the personal channels.
     */
    private static final String PERSONAL_CHANNELS = "com.melvero.mca.gvpclient.request.epg.personalchannels";

    /**
     * Broadcast action for the live schedules.
     */
    private static final String LIVE_SCHEDULE = "com.melvero.mca.gvpclient.repositories.schedule.liveschedules";

    /**
     * To check if a server response is on progress.
     */
    private String requestKey = "";

    /**
     * Notify epg changes stuff.
     */
    private BroadcastReceiver epgReceiver;

    /**
     * Save the last notified schedules.
     */
    private List<LiveSchedule> schedules = null;

    /**
     * Instance for singleton.
     */
    private static LiveScheduleLoader instance;

    /**
     * View component as WeakReference.
     */
    private WeakReference<LiveScheduleListener> viewRef;

    /**
     * Key of the last download: channel ids, start time and user id.
     */
    private String memoKey = "";

    /**
     * Create a LiveScheduleLoader object
     *
     * @param context  The context
     * @param listener The class to compose the card.
     */
    private LiveScheduleLoader(@NonNull Context context,
                               LiveScheduleListener listener) {
        bindView(listener);
    }

    /**
     * Called if the current LiveSchedule Loader must attach a different view.
     *
     * @param newView the new view
     */
    private void bindView(final LiveScheduleListener newView) {
        // Held weakly so the singleton does not keep the view alive. Once the view is collected,
        // every notification is dropped.
        viewRef = new WeakReference<>(newView);
    }

    /**
     * Create a single instance for LiveScheduleLoader
     *
     * @param context  The context
     * @param listener The class to compose the card.
     * @return LiveScheduleLoader
     */
    public static LiveScheduleLoader getInstance(@NonNull Context context,
                                                 LiveScheduleListener listener) {
        // The context is not kept. Later calls only replace the bound view.
        if (instance == null) {
            instance = new LiveScheduleLoader(context, listener);
        } else {
            instance.bindView(listener);
        }
        return instance;
    }

    /**
     * Reset the cache values and download the schedules again.
     */
    public void reset(@Nullable final Context context) {

        if (context == null) {
            return;
        }

        // All three are cleared so the download is not cut short by the memo check or the
        // in-flight check.
        requestKey = "";
        schedules = null;
        memoKey = "";
        downloadPagedSchedules(context);
    }

    /**
     * Compute the initial point to fetch active programs.
     * Current time rounded to the nearest 15'.
     *
     * @return The start time.
     */
    private long getStartTimeInSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(GvpConfiguration.getServerTimeMillis());
        int minutes = calendar.get(Calendar.MINUTE);
        int left = minutes % 15;
        // Rounds to the nearest quarter hour: a remainder under 8 rounds down, 8 or more rounds
        // up. Minute 37 gives 7, so -7 and :30. Minute 38 gives 8, so +7 and :45. Minute 53 goes
        // +7 and Calendar.add carries into the next hour at :00.
        int rest = left < 8 ? -1 * left : 15 - left;
        calendar.add(Calendar.MINUTE, rest);
        calendar.set(Calendar.SECOND, 0);

        // Milliseconds are left as they were, but the integer division by 1000 drops them, so the
        // result is a whole quarter hour in seconds.
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Basic stuff to manage receivers on life cycle
     *
     * @param context application context
     */
    private void registerEpgReceiver(@NonNull Context context) {
        // One receiver instance serves all three actions, so a single unregister removes it for
        // every filter.
        context.registerReceiver(epgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    final EpgEventType eventType = (EpgEventType)
                            intent.getExtras().get("EPGEvent");
                    final String action = intent.getAction();

                    if (action != null && eventType != null) {
                        // END events act only when not logged in. ERROR events are handled
                        // whatever the login state.
                        if (eventType.equals(EpgEventType.END)
                                && !DependencyProvider.getBffRepository().getHasError()) {
                            switch (action) {
                                case PERSONAL_CHANNELS:
                                    if (ServiceLocator.getAnalyticsService().isLiveChannelListEmpty()) {
                                        notifyErrorMessage(
                                                R.string.card_live_no_contents);
                                    }
                                    break;
                                case LIVE_CHANNELS:
                                    // Channels finished loading, so the schedules can now be
                                    // downloaded.
                                    downloadPagedSchedules(context);
                                    break;
                                case LIVE_SCHEDULE:
                                    if (!GvpSession.INSTANCE.isRecommendationEnabled()) {
                                        // In the recommendation flow, schedules come from the
                                        // server, so the DB load is skipped.
                                        loadPagedSchedulesFromDb();
                                    }
                                    break;
                            }
                        } else if (eventType.equals(EpgEventType.ERROR)) {
                            switch (action) {
                                case LIVE_SCHEDULE:
                                    if (ServiceLocator.getAnalyticsService().isLiveChannelListEmpty()) {
                                        notifyErrorMessage(R.string.card_live_no_contents);
                                    } else {
                                        notifyFailure(true);
                                    }
                                    break;
                                case PERSONAL_CHANNELS:
                                case LIVE_CHANNELS:
                                    notifyFailure(true);
                                    break;
                            }
                        }
                    }
                }
            }
        }, new IntentFilter(LIVE_CHANNELS));
        context.registerReceiver(epgReceiver, new IntentFilter(PERSONAL_CHANNELS));
        context.registerReceiver(epgReceiver, new IntentFilter(LIVE_SCHEDULE));
    }

    /**
     * Unregister the receiver if it was registered.
     *
     * @param context the context
     */
    private void unregisterEpgReceiver(@NonNull Context context) {
        if (epgReceiver != null) {
            context.unregisterReceiver(epgReceiver);
            epgReceiver = null;
        }
    }

    /**
     * Register the receiver to handle changes on EPG cache.
     *
     * @param context the context
     */
    public void startListening(@Nullable final Context context) {
        if (context == null) {
            return;
        }
        registerEpgReceiver(context);
    }

    /**
     * Unregister the receiver of EPG changes.
     *
     * @param context the context
     */
    public void stopListening(@Nullable final Context context) {
        if (context == null) {
            return;
        }
        unregisterEpgReceiver(context);
    }

    /**
     * Call view implementation to display the error message.
     *
     * @param messageId The message to display on screen.
     */
    private void notifyErrorMessage(final int messageId) {
        if (viewRef.get() != null) {
            viewRef.get().onDaySelected(messageId);
        }
    }

    /**
     * To handle request schedules based on the repositories state.
     *
     * @param context the calling context
     */
    public void refreshSchedules(@Nullable final Context context) {
        if (context == null) {
            return;
        }
        // A logged-in user with no data gets a failure instead of the no-contents message.
        if (DependencyProvider.getBffRepository().getHasError()
                && ServiceLocator.getAnalyticsService().isLiveChannelListEmpty()) {
            notifyFailure(true);
            return;
        }

        if (ServiceLocator.getAnalyticsService().isLiveChannelListEmpty()) {
            // The message shows only once channels or schedules have loaded. Otherwise this
            // returns silently and waits for the EPG broadcasts.
            if (DependencyProvider.getBffRepository().isUpdating()
                    || DependencyProvider.getBffRepository().hasEpgVersion()) {
                notifyErrorMessage(R.string.card_live_no_contents);
            }
            return;
        }

        downloadPagedSchedules(context);
    }


    /**
     * Provides the schedules (card module) from BBDD.
     */
    public void loadPagedSchedulesFromDb() {
        //get all channels with their now programs
        List<LiveChannel> onNowLivePrograms =
                ServiceLocator.getAnalyticsService().selectAllLiveChannels();

        //get all channel ids
        List<Long> livePidList =
                ServiceLocator
                        .getAnalyticsService().selectAllChannelListId(false);
        //updating card
        if (livePidList.isEmpty()) {
            notifyErrorMessage(R.string.card_live_no_contents);
            return;
        }

        List<LiveSchedule> result = mergeNowPrograms(onNowLivePrograms, livePidList);
        if (result.isEmpty()) {
            notifyErrorMessage(R.string.card_live_no_contents_in_channels);
        } else {
            notifySuccess(result);
        }
    }

    /**
     * Notify one schedule without program (id -1) for each channel.
     */
    private void notifyEmptySchedules() {
        List<Long> channelIds = getChannelIds();
        List<LiveSchedule> emptySchedules = new ArrayList<>();
        for (Long channelId : channelIds) {
            LiveSchedule schedule = new LiveSchedule();
            // Id -1 marks a channel with no program in the window.
            schedule.setId(-1L);
            schedule.channelId = channelId;
            emptySchedules.add(schedule);
        }
        notifySuccess(emptySchedules);
    }

    /**
     * Build the key of a download.
     * The key changes when the channels, the start time or the user change.
     *
     * @param retailerChannelsTagsList the channel ids
     * @param startTime                the start time in seconds
     * @param mUser                    the user, null if there is none
     */
    private String buildMemoKey(List<Long> retailerChannelsTagsList, long startTime, User mUser) {
        // The start time is part of the key, so a cached result is reused only within the same
        // quarter-hour window, for the same channel ids and the same user id.
        return JoinUtils.joinAll(retailerChannelsTagsList)
                + true
                + startTime
                + ((mUser != null) ? mUser.id : "");
    }

    /**
     * Based on flag 'contentWise'.
     * Download the schedules, two different paths.
     *
     * @param context the calling context
     */
    private void downloadPagedSchedules(@Nullable final Context context) {
        if (context == null) {
            return;
        }
        // The flag is read on every call, so a change takes effect on the next download.
        final boolean contentWise = GvpSession.INSTANCE.isRecommendationEnabled();
        if (contentWise) {
            ArrayList<Long> retailerChannelsTagsList = getChannelIds();
            //avoid calling the server without channels
            if (retailerChannelsTagsList == null || retailerChannelsTagsList.isEmpty()) {
                notifyErrorMessage(R.string.card_live_no_contents);
            } else {
                requestPagedSchedules(context, retailerChannelsTagsList);
            }

        } else {
            loadPagedSchedulesFromDb();
        }
    }

    /**
     * Get the channel ids.
     *
     * @return The list of channel ids.
     */
    private ArrayList<Long> getChannelIds() {
        // The cast assumes fetchChannelIds returns an ArrayList; any other List type throws
        // ClassCastException.
        return (ArrayList<Long>)
                ServiceLocator.getAnalyticsService().selectAllChannelListId(true);
    }

    /**
     * Request the user and then the schedules of the channels.
     *
     * @param context    the calling context
     * @param channelIds the channel ids
     */
    private void requestPagedSchedules(final Context context,
                                       final ArrayList<Long> channelIds) {
        DependencyProvider.getCatalogRepository()
                .addListener(new UserListener() {
                    @Override
                    public void onError(GvpError gvpError) {
                        // A user error does not stop the download. The fetch goes on without a
                        // user, and the memo key then has no user id.
                        fetchSchedules(channelIds, null, true);
                    }

                    @Override
                    public void onUserLoaded(User user) {
                        fetchSchedules(channelIds, user, true);
                    }
                });
    }

    /**
     * @param liveChannels The channel ids
     * @param mUser        null if there are no logged in
     * @param mContentWise Use cloud recommendations or not
     */
    private void fetchSchedules(final List<Long> liveChannels,
                                final User mUser,
                                final boolean mContentWise) {

        final long startTime = getStartTimeInSeconds();
        //check if the same download was already answered with data
        String newMemoKey = buildMemoKey(liveChannels, startTime, mUser);

        // Reuse needs a matching key and a non-empty cached list. The list of -1 placeholder
        // schedules is non-empty, so it is reused too until the key changes.
        if (memoKey.equals(newMemoKey)
                && schedules != null && !schedules.isEmpty()) {
            notifySuccess(schedules);
            return;
        }
        // The old list is dropped before the key is replaced, so it is never served under the new
        // key.
        schedules = null;
        this.memoKey = newMemoKey;
        /* get the session info required to sign the request
        if we have an unsigned session we can not call the server
         */
        GvpConfiguration session = GvpSession.INSTANCE.getSession();
        if (session == null) {
            // false tells the view that no signed session exists. Request errors pass true
            // instead.
            notifyFailure(false);
            return;
        }

        // Finally, request schedules.
        requestSchedules(session, liveChannels, mUser, mContentWise, startTime);
    }

    /**
     * Request the schedules and notify the result.
     *
     * @param session            session.
     * @param retailerChannels   retailerChannels.
     * @param mUser              mUser.
     * @param contentWise        contentWise.
     * @param startTimeInSeconds startTimeInSeconds.
     */
    private void requestSchedules(final @NonNull GvpConfiguration session,
                                  final List<Long> retailerChannels,
                                  final User mUser,
                                  final boolean contentWise,
                                  final long startTimeInSeconds) {
        GVPRequest request = buildRequest(
                session,
                retailerChannels,
                mUser,
                contentWise,
                startTimeInSeconds);

        final int requestHash = request.hashCode();
        //keep only one request on the same time
        if (requestKey.equals(request.getCacheKey())) {
            return;
        }
        requestKey = request.getCacheKey();
        //start api request
        GvpSessionManager.executeRequest(request, new GVPRequestListener<GVPPaginatedList>() {
            @Override
            public void onGvpRequestSuccess(GVPPaginatedList response) {
                if (response == null || response.list == null) {
                    // A missing or empty response still notifies one placeholder per channel, so
                    // every channel gets a card.
                    notifyEmptySchedules();
                } else if (response.list.isEmpty()) {
                    notifyEmptySchedules();
                } else {
                    List<LiveSchedule> schedules =
                            QuadezoScheduleKt.toModel(response.list);
                    /* Discard all except the firsts
                    And get an array of now programs
                     */
                    List<LiveSchedule> onNowLivePrograms =
                            DeviceUtils.getNowPrograms(schedules, TIMELINE_MAX);

                    if (onNowLivePrograms.isEmpty()) {
                        // No now programs is handled like an empty response.
                        notifyEmptySchedules();
                    } else {
                        notifySuccess(onNowLivePrograms);
                    }
                }
                // Cleared after notifying, so the next request with the same cache key can go out.
                requestKey = "";
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                // On failure, placeholders are notified and also become the cached list for this
                // key.
                notifyEmptySchedules();
                requestKey = "";
            }
        }, GVP_CACHE_AN_HOUR_MS);
    }

    /**
     * Build the request to call the outer server.
     *
     * @param session            session
     * @param channelsIds        channels
     * @param user               user, null if there is none
     * @param useCloudRecommends content wise flag
     * @param startTimeInSeconds start time
     * @return the request
     */
    private GVPRequest buildRequest(final GvpConfiguration session,
                                    final List<Long> channelsIds,
                                    final @Nullable User user,
                                    final boolean useCloudRecommends,
                                    final long startTimeInSeconds
    ) {

        //Max items per page
        final int pageSize = TIMELINE_MAX;
        final int page = 0;
        //15 minutes, in seconds
        final long endInterval = 15 * 60;
        final long startTime = startTimeInSeconds;
        // The window is 15 minutes from the rounded start, e.g. 36000 gives 36900. Only page 0 is
        // asked for, with at most TIMELINE_MAX items.
        final long endTime = startTime + endInterval;

        GVPRequest request;
        if (useCloudRecommends) {
            request = new CWSchedulesRequest(
                    session,
                    CWResourceType.RECOMM,
                    getLocale(),
                    user != null ? user.id : -1L,
                    channelsIds,
                    startTime,
                    endTime,
                    page,
                    pageSize);
        } else {
            request = new QuadezoSchedulesRequest(
                    session,
                    channelsIds,
                    startTime,
                    endTime,
                    page,
                    pageSize);
        }
        return request;
    }

    /**
     * Get the locale of the session.
     *
     * @return the locale
     */
    private static String getLocale() {
        return GvpSession.INSTANCE.getSession() != null ? GvpSession.INSTANCE.getSession().language : "";
    }

    /**
     * Convert the channels to the list of their now programs.
     *
     * @param response      the live channels with their now programs
     * @param onNowPrograms the channel ids, in the order of the result
     */
    public static List<LiveSchedule> mergeNowPrograms(
            final List<LiveChannel> response,
            final List<Long> onNowPrograms) {
        /*
         * LinkedHashMap to maintain the insert order of the channel ids.
         */
        final LinkedHashMap<Long, LiveSchedule> latestLivePrograms =
                new LinkedHashMap<Long, LiveSchedule>();

        // Seeding the map with the ids fixes the output order. Each id is unboxed to long, so the
        // list must hold no null. Duplicate ids collapse into one entry.
        for (final long liveChannelPid : onNowPrograms) {
            //channels without a now program keep a null value
            latestLivePrograms.put(liveChannelPid, null);
        }

        /*
         * The now program of each channel is added to the map keeping the order
         * of the channel ids.
         */
        for (final LiveChannel liveChannelData : response) {
            // A put on an existing key keeps its original position. Channels whose id was not in
            // the list are appended at the end. Ids with no channel keep a null value in the
            // result.
            latestLivePrograms.put(liveChannelData.getId(), liveChannelData.getNowProgram());
        }

        /*
         * Finally, return the now programs, null for channels without one
         */
        return new ArrayList<LiveSchedule>(latestLivePrograms.values());
    }

    /**
     * Notify the schedules to the view and keep them.
     *
     * @param schedules the programs to notify to android
     */
    private void notifySuccess(final List<LiveSchedule> schedules) {
        // With no view attached, nothing is notified and the cached list is left unchanged.
        if (viewRef.get() != null) {
            /* Take first 20 items maximum
             * To populate and notify
             */
            List<LiveSchedule> liveSchedules = null;

            // A null input is notified as null and also clears the cache.
            if (schedules != null) {
                if (schedules.size() > TIMELINE_MAX) {
                    // Copies the first 20 items so the cache and the view never share the caller's
                    // list.
                    liveSchedules = new ArrayList<LiveSchedule>(schedules.subList(0, TIMELINE_MAX));
                } else {
                    liveSchedules = new ArrayList<LiveSchedule>(schedules);
                }
            }

            this.schedules = liveSchedules;
            // The view receives the truncated copy, the same list that was cached.
            viewRef.get().onSchedulesLoaded(liveSchedules);
        }
    }

    /**
     * Notify failure.
     *
     * @param isFailure flag
     */
    private void notifyFailure(final boolean isFailure) {
        if (viewRef.get() != null) {
            viewRef.get().onLoadingChanged(isFailure);
        }
        // Clearing the cache makes the next fetch with the same key go to the server again.
        schedules = null;
    }

}
