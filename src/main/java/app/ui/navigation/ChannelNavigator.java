/*
 * Routes clicks on channels, banners and live schedules to the matching screen. VOD clicks go
 * through processVodChannel, which asks ChannelManager how the clicked ID is classified and calls
 * ContentNavigator or SectionNavigator. Live clicks go through processLiveChannel, which uses a
 * schedule the player service already holds and otherwise loads one with fetchLiveSchedule. Each
 * schedule found ends in showLiveSchedule, and failures end in the unavailable dialog.
 */
package app.ui.navigation;

import android.app.Activity;
import android.content.Context;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.aura.profile.ConfigListener;
import app.aura.profile.GvpConfiguration;
import app.channels.cache.ChannelManager;
import app.d2p.events.ContentNavigator;
import app.d2p.events.SectionNavigator;
import app.gvp.error.GvpError;
import app.gvp.util.ServiceLocator;
import app.netflix.NetflixHelper;
import app.ui.dialog.alert.DialogHelper;

import java.util.List;

/**
 * Channel Navigator
 *
 * This navigator handle or redirect the click on a channel depending of the the type of IDs
 */
public class ChannelNavigator {

    /**
     * Opens the given live schedule.
     */
    public static void openLiveSchedule(final LiveSchedule schedule, final QuadezoChannel channel, final Breadcrumb breadcrumb)  {
        ChannelNavigator.showLiveSchedule(schedule, channel, breadcrumb);
    }


    public static void showUnavailable(final Activity context) {
        // Shows the one-line unavailable error through DialogHelper; reached for a -1 tracker ID
        // and for failed schedule loads.
        DialogHelper.showDetailErrorRes(context, R.string.unavailable_info_one_line);
    }


    public static void showUnavailableActivity(final Activity context) {
        ChannelNavigator.showUnavailable(context);
    }

    /**
     * Fills the breadcrumb for a live schedule and opens it.
     */
    public static void showLiveSchedule(final LiveSchedule schedule, final QuadezoChannel channel, final Breadcrumb breadcrumb) {
        // Mutates the caller's breadcrumb in place: track ID always, section name only when a
        // channel is given, then content type LIVE, before handing both to the default schedule
        // opener.
        String trackid = schedule.getTrackID();
        breadcrumb.setTrackId(trackid);

        if (channel != null) {
            breadcrumb.withSectionName(channel.getTitleMenu());
        }

        breadcrumb.setContentType(ContentType2.LIVE);

        ContentNavigator.openScheduleDefault(schedule, breadcrumb);
    }


    /**
     * For banners
     */
    public static void openBanner(final Context context, final BannerItem bannerItem) {

        long id = bannerItem.getBannerId();
        // Banner URLs recognised by NetflixHelper open there as a VOD channel item; any other
        // banner's ID is treated as a VOD channel ID and routed through processVodChannel with no
        // next channel.
        if (NetflixHelper.isNetflixUrl(bannerItem.getUrl())) {
            NetflixHelper.openNetflixUrl(context, bannerItem.getUrl(), CatalogItemType.VOD_CHANNEL);
        } else {
            openVodChannel(context, id);
        }
    }


    /**
     * Loads the live schedule asynchronously and opens it, or shows the unavailable message on failure.
     */
    public static void fetchLiveSchedule(final Activity activity, final long channelId, final long eventStartDate, final QuadezoChannel channel, final Breadcrumb breadcrumb) {
        // With no activity, nothing is loaded and no dialog could be shown, so the click is
        // dropped.
        if (activity == null) {
            return;
        }

        final ConfigListener<LiveSchedule> listener = new ConfigListener<LiveSchedule>() {
            @Override
            public void onSuccess(LiveSchedule result) {
                openLiveSchedule(result, channel, breadcrumb);
            }

            @Override
            public void onFailure(GvpError error) {
                showUnavailableActivity(activity);
            }
        };


        // The result arrives through the listener rather than as a return value: success opens the
        // schedule, failure shows the unavailable dialog on this activity.
        ServiceLocator.getPlayerService().loadSchedules(channelId, eventStartDate, listener);
    }


    public static void openVodChannel(final Context context, final long channelId) {
        // Uses -1 for no next channel; processVodChannel turns it into a null next channel where
        // one is passed on.
        processVodChannel(context, channelId, -1);
    }


    /**
     * Opens the content or the section depending of the type of ID
     */
    public static void processVodChannel(final Context context, final long clickedId, final long nextid) {
        String logMessage = "[proccessVoDChannel]: " + clickedId;

        ChannelManager channelManager = ChannelManager.getInstance(context);

        // The root catchup ID is checked before the others, so it never reaches the catchup or
        // drawer branches below: if it is also a drawer ID the catchup section opens, otherwise
        // its TV guide item.
        if (clickedId == channelManager.getRootCatchupId()) {

            if (channelManager.isDrawerChannelId(clickedId)) {
                SectionNavigator.openCatchup();

            } else {
                ContentNavigator.openTvGuideItem(clickedId);
            }

        } else if (channelManager.isCatchupChannelId(clickedId)) {

            ContentNavigator.openChannelPlayback(context, channelManager.getChannelById(clickedId), new Breadcrumb());

        } else if (channelManager.isDrawerChannelId(clickedId)) {

            QuadezoChannel channel = channelManager.getChannelById(clickedId);

            // A drawer channel whose parent is also a drawer replays the parent with this channel
            // as the second ID, e.g. clicked 12 with drawer parent 5 calls replayPlayback(5, 12);
            // otherwise the clicked ID is paired with nextid.
            if (channel != null && channelManager.isDrawerChannelId(channel.getParentChannelId())) {
                SectionNavigator.replayPlayback(channel.getParentChannelId(), clickedId);
            } else {

                SectionNavigator.replayPlayback(clickedId, nextid);
            }
        } else if (channelManager.isRootChildId(clickedId)) {

            ContentNavigator.openChannelContents(channelManager.getChannelById(clickedId),
                    (nextid != -1 ? channelManager.getChannelById(nextid) : null),
                    new Breadcrumb());
        } else {

            // Otherwise route by the type of the parent channel
            QuadezoChannel channel = channelManager.getChannelById(clickedId);
            // An ID not found in ChannelManager, or whose parent is none of catchup, drawer or
            // root child, opens nothing.
            if (channel != null) {
                long rootId = channel.getParentChannelId();

                if (channelManager.isCatchupChannelId(rootId)) {
                    ContentNavigator.openChannelWithNext(context, channel,
                            (nextid != -1 ? channelManager.getChannelById(nextid) : null),
                            new Breadcrumb());

                } else if (channelManager.isDrawerChannelId(rootId)) {
                    SectionNavigator.replayPlayback(rootId, clickedId);

                } else if (channelManager.isRootChildId(rootId)) {
                    ContentNavigator.openChannelContents(channelManager.getChannelById(channel.getParentChannelId()),
                            channel,
                            new Breadcrumb());
                }
            }
        }
    }


    /**
     * Opens the live schedule of the clicked channel, from the cache when available
     */
    public static void processLiveChannel(final Activity activity, final long clickedTrackerId, final long eventStartDate, final QuadezoChannel channel, final Breadcrumb breadcrumb) {
        String logMessage = "[proccessLiveChannel]: " + clickedTrackerId + " eventStartDate=" + eventStartDate;
        // A start date of 0 takes the current-schedule path; any other value asks for the
        // channel's schedules with that start date and uses the first one.
        if (eventStartDate == 0) {
            // A tracker ID of -1 goes straight to the unavailable dialog without any lookup.
            if (clickedTrackerId == -1) {
                ChannelNavigator.showUnavailable(activity);

            } else {
                // Checking if the current live schedule it's available
                LiveSchedule schedule = ServiceLocator.getPlayerService().getCurrentSchedule(clickedTrackerId);
                if (schedule != null) {
                    // Load the live schedule synchronously
                    ChannelNavigator.showLiveSchedule(schedule, channel, breadcrumb);
                } else {
                    // This live schedule is not cached. Loading asynchronously
                    fetchLiveSchedule(activity, clickedTrackerId, GvpConfiguration.getServerTimeSeconds(), channel, breadcrumb);
                }
            }

        } else {

            // Checking if the current live schedule it's available
            List<LiveSchedule> scheduleList = ServiceLocator.getPlayerService().getSchedulesByChannel(clickedTrackerId, eventStartDate);
            LiveSchedule schedule = null;
            // An empty list leaves schedule null, which falls through to the asynchronous fetch
            // with the same start date.
            if (scheduleList.size() > 0) {
                schedule = scheduleList.get(0);
            }


            if (schedule != null) {
                // Load the live schedule synchronously
                ChannelNavigator.showLiveSchedule(schedule, channel, breadcrumb);
            } else {
                // This live schedule is not cached. Loading asynchronously
                fetchLiveSchedule(activity, clickedTrackerId, eventStartDate, channel, breadcrumb);
            }
        }
    }
}
