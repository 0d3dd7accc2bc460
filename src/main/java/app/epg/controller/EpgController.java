/*
 * Drives an EPG screen: it fills an EPGRecyclerView with live channels and their program
 * schedules, and keeps the shown time in step with an EpgFilterBar. The constructor wires both
 * views back to this controller and starts the channel load, which then triggers the first program
 * load. Program loads run createProgramsRequest through GvpSessionManager. Each load fetches one
 * day of schedules and widens the stored minStartTime/maxEndTime bounds. Time changes from the
 * filter bar go through scheduleSelectedTime, which sets the stop flag, so regular loads wait
 * until resume is called.
 */
package app.epg.controller;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.ui.dialog.alert.DialogHelper;
import app.common.DeviceUtils;
import app.epg.list.ChannelAdapter;
import app.epg.list.EpgAdapter;
import app.util.DateFormatter;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;
import e.g.a.c.async.ComputeTask;
import e.g.a.c.async.ResultCallback2;
import app.gvp.util.ListStringUtils;
import app.gvp.util.ServiceLocator;

import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.epg.widgets.EPGRecyclerView;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EpgController {
    public static final String TAG = EpgController.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; removeCallbacksAndMessages in
     * scheduleSelectedTime drops runnables posted by any controller.
     */
    public static final Handler handler = new Handler();
    /**
     * Earliest schedule start and latest schedule end seen in loaded data, in seconds; -1 means
     * unset. updateSelectedTime compares a chosen time against them.
     */
    public long minStartTime = -1L;
    public long maxEndTime = -1L;


    /**
     * Time the grid is positioned at, in server seconds (multiplied by 1000 for date formatting).
     */
    public long currentTime = -1L;
    /**
     * Set while a load is in flight; refreshEpg and loadEpgPrograms return early while it is true.
     */
    public volatile boolean loadingChannels = false;
    /**
     * Set by scheduleSelectedTime and cleared only by resume; while true, loadSubscribedChannels,
     * refreshEpg and loadEpgPrograms do nothing.
     */
    public volatile boolean stopped = false;

    /**
     * Visible channel ids last reported to analytics, so onScrollIdle reports only when the
     * visible set changes.
     */
    public List<Long> lastChannelIds = new ArrayList<>();

    public EpgAdapter lastScrolledPager;

    public final Activity activity;
    public final LoadingView loadingView;
    public final EpgFilterBar filterBar;
    public final EPGRecyclerView recyclerView;

    public EpgController(Activity host, EpgFilterBar filters, LoadingView loading, EPGRecyclerView list) {
        activity = host;
        currentTime = GvpConfiguration.getServerTimeSeconds();
        String message = "[EPGController.constructor] timestamp=" + currentTime;
        loadingView = loading;
        filterBar = filters;
        filterBar.setController(this);
        recyclerView = list;
        recyclerView.setEPGController(this);
        this.loadSubscribedChannels();
    }

    public void resume() {
        // Clears the flag set by scheduleSelectedTime so regular loads can run again.
        stopped = false;
    }

    public void refreshAdapter() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void loadSubscribedChannels() {
        if (stopped) {
            return;
        }
        loadingChannels = true;
        // The non-playable request is issued only inside the playable callback, so the two groups
        // are appended in that order.
        ServiceLocator.getAnalyticsService().fetchLiveChannelsByMode(LiveChannelMode.SUBSCRIBED_PLAYABLE, subchannels -> {
            ServiceLocator.getAnalyticsService().fetchLiveChannelsByMode(LiveChannelMode.SUBSCRIBED_NON_PLAYABLE,
                    nonsubchannels -> {
                        // A placeholder channel with id -1 separates the two groups, e.g. 5
                        // playable and 3 non-playable channels give 9 rows; with no non-playable
                        // channels no placeholder is added.
                        if (!nonsubchannels.isEmpty()) {
                            LiveChannel blankChannel = new LiveChannel();
                            blankChannel.setId(-1L);
                            blankChannel.mode = LiveChannelMode.SUBSCRIBED_NON_PLAYABLE;

                            subchannels.add(blankChannel);
                            subchannels.addAll(nonsubchannels);
                        }
                        recyclerView.setChannels(subchannels);
                        loadingView.setVisibility(View.GONE);
                        recyclerView.refresh();
                        // Must be cleared before the call below, since loadEpgPrograms returns at
                        // once while it is true.
                        loadingChannels = false;

                        this.loadEpgPrograms(recyclerView.getCurrentVisibleChannelIdsPlusOffset(), false);

                    });
        });

    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void refreshEpg() {
        // Refreshes the filter bar first so a past selection snaps to now, then reloads schedules
        // for the ids the list reports.
        if (!stopped && !loadingChannels) {
            filterBar.refreshCurrentTime();
            List<Long> ids = recyclerView.getSingleEpgChannelIds();
            if (ids.size() > 0) {
                loadEpgPrograms(ids, true);
            }
        }
    }

    /**
     * Loads one day of schedules from currentTime for the given ids and merges them into the list.
     * It does nothing while stopped, while another load runs, or for an empty list. The flag is
     * cleared on success and on error so later loads can run.
     */
    public final void loadEpgPrograms(List<Long> channelIds, boolean focus) {

        if (!stopped && !loadingChannels) {
            if (channelIds.size() > 0) {
                loadingChannels = true;

                // Only moves forward: a selected time later than the server clock is kept, an
                // earlier one is raised to now.
                if (currentTime < GvpConfiguration.getServerTimeSeconds()) {
                    currentTime = GvpConfiguration.getServerTimeSeconds();
                }

                String message = "[updateEpgPrograms]: LOAD EPG on " + currentTime + " " + DateFormatter.formatTimestamp(currentTime * 1000L)
                        + " channels=" + channelIds.size() + " [" + channelIds.get(0) + ".." + channelIds.get(channelIds.size() - 1) + "] " + System.currentTimeMillis();
                // setBounds is false, so the stored bounds are widened, not reset.
                GvpSessionManager.executeWithCallback(createProgramsRequest(currentTime, channelIds, false), new ResultCallback2<ArrayList<LiveChannel>>() {
                    @Override
                    public void onSuccess(ArrayList<LiveChannel> liveChannelList) {
                        final long timestamp = System.currentTimeMillis();
                        String successMessage = "[updateEpgPrograms.success]: LOADED EPG on " + currentTime + " " + (new Date(currentTime * 1000L)).toString() + " channels=" + channelIds.size() + " " + timestamp;
                        //Update the channel list

                        if (liveChannelList != null && liveChannelList.size() > 0)
                            recyclerView.updateChannelList(liveChannelList);

                        // Runs even when the result is null or empty, so the loading view is
                        // hidden in every success case.
                        loadingView.setVisibility(View.GONE);
                        recyclerView.refresh();
                        loadingChannels = false;
                        String endMessage = "[updateEpgPrograms.end] " + timestamp;

                    }

                    @Override
                    public void onError(GvpError error) {
                        // Only the flag is reset; the list keeps its previous data.
                        loadingChannels = false;
                    }
                });

            }
        }

    }

    public void reloadAdapter() {
        // Clears the adapter's cache and sets the same adapter again so the rows are bound afresh.
        ChannelAdapter adapter = recyclerView.getAdapter();
        adapter.resetCache();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a task that reads 86400 seconds (one day) of schedules for the given channels. The
     * start comes from DeviceUtils.calculateStartTime, using the requested time, the current
     * bounds and the player service's last update time. A start of -1 or an empty id list skips
     * the query, and the task returns null.
     */
    public final ComputeTask<ArrayList<LiveChannel>> createProgramsRequest(final long startTime, final List<Long> channelIds, boolean setBounds) {
        return new ComputeTask<ArrayList<LiveChannel>>() {
            @Override
            public ArrayList<LiveChannel> compute() {
                long lastDBTimeStamp = ServiceLocator.getPlayerService().getLastUpdate();

                //Calculate start time:
                long newStartTime = DeviceUtils.calculateStartTime(startTime, maxEndTime, minStartTime, lastDBTimeStamp, 86400L, 3);

                String offlineMessage = "[getUpdateProgramsRequest.offline] newStartTime=[" + newStartTime + "," + DateFormatter.formatTimestamp(newStartTime * 1000L) + "] [minEndTime=" + maxEndTime + " maxStartTime=" + minStartTime + " maxOnDB=" + lastDBTimeStamp + " timeSlot=86400";
                String channelsMessage = "[getUpdateProgramsRequest.offline][channels=" + (channelIds == null ? 0 : channelIds.size()) + ",startTime=" + DateFormatter.formatTimestamp(newStartTime * 1000L) + "]";
                ArrayList<LiveChannel> channelList = null;
                if (newStartTime != -1L && channelIds.size() > 0) {
                    channelList = (ArrayList<LiveChannel>) ServiceLocator.getAnalyticsService().selectLiveChannelsByIds(channelIds, newStartTime, newStartTime + 86400L);
                    // Resetting here makes the bounds describe only the new window, instead of
                    // keeping older, wider ones.
                    if (setBounds) {
                        minStartTime = -1L;
                        maxEndTime = -1L;
                    }
                    updateTimeLimits(channelList, newStartTime, newStartTime + 86400L);
                }
                return channelList;
            }
        };
    }

    //Keeps the first start time and the last end time of the loaded schedules as bounds
    public final void updateTimeLimits(ArrayList<LiveChannel> channelList, long startTime, long endTime) {
        String currentMessage = "[saveTimeLimits.current] minStartTime=" + minStartTime + ", maxEndTime=" + maxEndTime;
        // For each channel, only its first and last real schedules are checked; schedules with id
        // -1 are skipped. A start replaces minStartTime when none is set yet, or when it is
        // earlier but not before the window start. For example, with minStartTime 5000 and window
        // start 3600, a start of 4000 is taken but 3000 is ignored. Ends are checked the same way
        // against the window end.
        for (LiveChannel channel : channelList) {
            for (LiveSchedule schedule : channel.programs) {
                if (schedule.getId() == -1L) {
                    continue;
                }
                if (schedule.startTime != 0L && (minStartTime == -1 || (schedule.startTime < minStartTime && schedule.startTime >= startTime))) {
                    minStartTime = schedule.startTime;
                }
                // Stops at the first real schedule even if its start is 0, so later schedules are
                // never examined.
                break;
            }
            for (int index = channel.programs.size() - 1; index >= 0; index--) {
                LiveSchedule schedule = channel.programs.get(index);
                if (schedule.getId() == -1L) {
                    continue;
                }
                if (schedule.endTime != 0L && (maxEndTime == -1 || (schedule.endTime > maxEndTime && schedule.endTime <= endTime))) {
                    maxEndTime = schedule.endTime;
                }
                break;
            }
        }

        String message = "[saveTimeLimits] minStartTime=" + minStartTime + ", maxEndTime=" + maxEndTime;
    }

    /**
     * Acts only when item 0 is reported. It loads schedules for the ids the list gives for
     * currentTime, then reports the visible ids to analytics if they differ from the last report.
     */
    public void onScrollIdle(int visibleItem) {
        if (visibleItem == 0) {
            List<Long> channelIds = recyclerView.getChannelIdsAt(currentTime);
            loadEpgPrograms(channelIds, true);
            List<Long> visibleChannelIds = recyclerView.getCurrentVisibleChannelIds();
            if (visibleChannelIds != null && lastChannelIds != null && !DeviceUtils.isSameChannelList(lastChannelIds, visibleChannelIds)) {
                AnalyticsTracker.trackEpgChannels(activity.getApplicationContext(), visibleChannelIds);
                lastChannelIds = visibleChannelIds;
            }
        }
    }

    public void setLastScrolledPager(EpgAdapter adapter) {
        String message = "[setLastScrolledViewPager] " + adapter.getItem(0).channelId;
        this.lastScrolledPager = adapter;
    }

    //This method schedules a call to apply a timeSelection, delayed unless it is forced
    public void scheduleSelectedTime(final long timestamp, final boolean force) {
        // Waits 200 ms, or none when forced. With now being the server time in seconds: -1 selects
        // now. A forced past time, or any time after the last data update, shows a warning and
        // resets the filter bar to currentTime. An unforced past time snaps to now, and any other
        // time is used as given. For example, with now 1000 and timestamp 900, forced shows the
        // warning and unforced sets currentTime to 1000.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long lastDBTimeStamp = ServiceLocator.getPlayerService().getLastUpdate();
                long currentTimestamp = GvpConfiguration.getServerTimeSeconds();
                if (timestamp == -1L) {
                    currentTime = currentTimestamp;
                } else if (timestamp < currentTimestamp && force) {
                    filterBar.setTime(currentTime);
                    DialogHelper.showDetailErrorResText(activity, R.string.epg_warning, R.string.epg_selected_time_not_available);
                    return;
                } else if (timestamp > lastDBTimeStamp) {
                    filterBar.setTime(currentTime);
                    DialogHelper.showDetailErrorResText(activity, R.string.epg_warning, R.string.epg_selected_time_not_available);
                    return;
                } else if (timestamp < GvpConfiguration.getServerTimeSeconds() && !force) {
                    currentTime = GvpConfiguration.getServerTimeSeconds();
                } else {
                    currentTime = timestamp;
                }
                //Invalidates any other call currently waiting on the handler
                stopped = true;
                // A null token clears every pending post on the shared handler, so the run cancels
                // any other selection still waiting.
                handler.removeCallbacksAndMessages(null);

                if (!stopped) {
                    return;
                }
                updateSelectedTime(currentTime, force);
            }
        }, force ? 0 : 200);
    }

    /**
     * Unforced with a recorded pager, exists means the pager's first or last schedule starts
     * exactly at timestamp; otherwise the adapter is asked whether it has a program at that time.
     */
    public final void updateSelectedTime(long timestamp, boolean force) {
        boolean exists = false;
        if (!force && lastScrolledPager != null) {
            int pagerSize = lastScrolledPager.getCount();
            LiveSchedule startSchedule = lastScrolledPager.getItem(0);
            LiveSchedule endSchedule = lastScrolledPager.getItem(pagerSize - 1);

            exists = startSchedule.startTime == timestamp || endSchedule.startTime == timestamp;
        } else {

            exists = recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().hasProgramAt(timestamp);
        }
        String message = "[updateSelectedTime] timestamp [" + timestamp + "," + new Date(timestamp * 1000L).toString() + "] " + exists;
        // Applies directly with scrolling only when exists is false and timestamp is -1 or lies in
        // [minStartTime, maxEndTime]. Every other case fetches a day from timestamp with the
        // bounds reset, replaces the channels, then applies the selection without scrolling.
        if (!exists && (timestamp == -1L || (timestamp >= minStartTime && timestamp <= maxEndTime))) {
            applyTimeSelection(timestamp, force, true);
        } else {
            final ComputeTask<ArrayList<LiveChannel>> getUpdateEpgRequest = createProgramsRequest(timestamp, recyclerView.getCurrentVisibleChannelIdsPlusOffset(), true);
            GvpSessionManager.executeWithCallback(getUpdateEpgRequest, new ResultCallback2<ArrayList<LiveChannel>>() {
                @Override
                public void onSuccess(ArrayList<LiveChannel> liveChannels) {
                    if (liveChannels != null) {
                        String listMessage = "[updateSelectedTime] NEW liveChannel List!!!  [" + liveChannels + "] " + timestamp + " " + new Date(timestamp * 1000L).toString();
                        recyclerView.updateChannels(liveChannels, true);
                        applyTimeSelection(timestamp, force, false);
                    }
                }

                @Override
                public void onError(GvpError error) {

                }
            });
        }
    }

    /**
     * The filter bar is updated only when show is false; callers pass force here, so a time forced
     * from the bar is not written back to it. Seconds are scaled to milliseconds to pick the live
     * or upcoming analytics event.
     */
    public final void applyTimeSelection(long timestamp, boolean show, boolean scroll) {
        recyclerView.updateCurrentTimestamp(timestamp, scroll);
        if (!show) {
            filterBar.setTime(timestamp);
        }
        TrackingEvent tracking;
        if (DeviceUtils.isLive( timestamp * 1000, ListStringUtils.getServerTimeMillis())) {
            tracking = TrackingEvent.BROWSE_EPG_NOW_LIVE;
        } else {
            tracking = TrackingEvent.BROWSE_EPG_UPCOMING;
        }
        AnalyticsTracker.trackEventTypeOnly(activity.getApplicationContext(), tracking);
    }
    public void setLoadingChannels(boolean focus) {
        // Loads schedules for the currently visible ids, without the offset used elsewhere, under
        // the same guards as loadEpgPrograms.
        this.loadEpgPrograms(recyclerView.getCurrentVisibleChannelIds(), focus);
    }

}
