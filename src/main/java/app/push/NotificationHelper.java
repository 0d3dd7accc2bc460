/*
 * Turns a clicked push notification into navigation. processNotificationIntent reads the click
 * data from the default SharedPreferences and drops a click whose processing id matches the last
 * one handled. It then dispatches on ProductType, stores whether home should still open and
 * cancels notification 1. Live clicks use a LiveSchedule the player service already has, or load
 * one through a listener; both routes end in executePostNotificationAction.
 */
package app.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.type.ProductType;

import analytics.Breadcrumb;
import analytics2.AnalyticsTracker;
import app.analytics.model2.TrackingEvent;
import app.aura.api.GvpSession;
import app.aura.profile.ConfigListener;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.error.GvpError;
import app.channels.cache.ChannelManager;
import app.common.SharedPrefs;
import app.config.env.AppPreferences;
import app.d2p.events.BaseNavigator;
import app.d2p.events.ContentNavigator;
import app.di.provider.DependencyProvider;
import app.gvp.util.ServiceLocator;

import java.util.List;

/**
 * Helper methods for dealing with push notifications
 */
public class NotificationHelper {

    /**
     * Callback target of createScheduleListener; passes its input unchanged to
     * executePostNotificationAction, which ignores a null schedule.
     */
    public static void handleLiveScheduleNotification(final LiveSchedule ls, final int notificationId, final boolean reminderAction) {
        executePostNotificationAction(ls, notificationId, reminderAction);
    }

    /**
     * Navigates to the live detail unless offline mode is on and the live schedule
     * is not part of the user's channel map
     */
    public static void executePostNotificationAction(final LiveSchedule ls, final int notificationId, final boolean reminderAction) {
        if (ls == null) {
            return;
        }

        boolean contentValid = true;
        // The channel-map check runs only when the session filter is enabled; otherwise every
        // schedule is valid. A schedule outside the user's channel map opens nothing, whether or
        // not it is a reminder.
        if (GvpSession.instance2.isChannelMapsFilterEnabled() && !ls.isValidForUserChannelMap(GvpSessionManager.getSession().getUserChannelMapId())) {
            contentValid = false;
        }

        if (contentValid) {
            Breadcrumb.Builder breadcrumb = new Breadcrumb.Builder();
            breadcrumb.eventType(TrackingEvent.BROWSE_NOTIFICATION_LIVE_DETAIL);
            breadcrumb.notificationId(notificationId);
            ContentNavigator.openScheduleDefault(ls, breadcrumb.build());
            // The schedule message is shown only for reminder clicks, and only after the detail
            // has been opened.
            if (reminderAction) {
                BaseNavigator.showScheduleMessage(ls, notificationId);
            }
        }

    }

    public static void handleVodChannelNotification(Context ctx) {
        boolean onVodChannelNotificationClick = AppPreferences.getOnVodChannelNotification();
        // Acts only when the pending VOD-channel flag is set and the channel cache is initialised;
        // otherwise the flag stays set, so a later call can still handle the click.
        if (onVodChannelNotificationClick && ChannelManager.getInstance(ctx).isInit()) {
            Breadcrumb.Builder breadcrumb = new Breadcrumb.Builder();
            breadcrumb.eventType(TrackingEvent.BROWSE_NOTIFICATION_VODCHANNEL);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            breadcrumb.notificationId(NotificationHelper.getNotificationId(preferences));
            breadcrumb.productType(ProductType.VODCHANNEL);
            Breadcrumb breadcrumbInstance = breadcrumb.build();

            // Reads the same "id" key that processNotificationIntent reads as the asset id; a
            // missing key gives -1, which is looked up like any other id.
            long channelId = preferences.getLong("id", -1);
            ChannelManager channelManager = ChannelManager.getInstance(ctx);
            QuadezoChannel channel = channelManager.getChannelById(channelId);
            // When no channel matches, nothing opens, but the pending flag is still cleared below.
            if (channel != null) {
                // Catch-up is checked before root catch-up, so a channel that passes both checks
                // opens through openChannelWithNext.
                if (channelManager.isCatchupChannel(channel)) {
                    ContentNavigator.openChannelWithNext(DependencyProvider.getContext(), channel, null, breadcrumbInstance);
                } else if (channelManager.isRootCatchup(channel)) {
                    ContentNavigator.openTvGuideItem(channelId);
                } else {
                    ContentNavigator.openChannelPlayback(ctx, ChannelManager.getInstance(ctx).getChannelById(channelId),
                            breadcrumbInstance);
                }
            }
            // Cleared whether or not a channel was found, so the same pending click is never acted
            // on twice.
            AppPreferences.setOnVodChannelNotification(false);
        }
    }

    /**
     * Cancels the notification with id 1.
     */
    public static void cancelNotification(Context ctx) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(1);
    }

    /**
     * Consumes the notification open home flag: reads it and resets it to false.
     *
     * @return the value the flag had before it was reset
     */
    public static boolean consumeOpensHomeFlag(Context ctx) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean opensHome = preferences.getBoolean("notification_opens_home", false);
        SharedPrefs.setBoolean(ctx, "notification_opens_home", false);
        return opensHome;
    }

    /**
     * Process notification based on data from intent
     */
    public static void processNotificationIntent(Intent intent) {
        Context ctx = DependencyProvider.getContext();
        final SharedPreferences preferences = getNotificationPreferences(ctx);

        if (preferences == null) {
            return;
        }

        // If notification click
        final boolean notificationClicked = preferences.getBoolean("notification_clicked", false);

        // The click flag is only read here and never reset; repeat handling of a click is blocked
        // by the processing-id check below.
        if (notificationClicked) {
            String notificationProcessingId = "";
            String lastNotificationProcessingId = null;
            long assetId = -1;
            int productType = -1;
            boolean reminderAction = false;
            long eventstart = -1;
            int notificationId = 0;
            // If a read throws, every value not yet read keeps its initial value. For example, a
            // null intent fails at getAction, leaving reminderAction false and the last id null.
            try {
                assetId = preferences.getLong("id", -1);
                productType = preferences.getInt("type", -1);
                eventstart = preferences.getLong("eventstart", -1);
                notificationId = getNotificationId(preferences);

                notificationProcessingId = preferences.getString("notificationProcessingId", "");
                // Without an intent action, the reminder choice comes from the stored
                // CREATE_REMINDER_ACTION flag; with an action, only the reminder action string
                // counts as a reminder.
                if(intent.getAction() == null) {
                    reminderAction = preferences.getBoolean("CREATE_REMINDER_ACTION", false);
                } else {
                    reminderAction = intent.getAction().equals("GCM_NOTIFICATION_REMINDER");
                }

                lastNotificationProcessingId = SharedPrefs.getString(ctx, "NOTIFICATION.HOME.LAST_ID");
            } catch (Exception ignored) {
                // Values read before the failure are kept
            }

            // Example: if the stored last id is "A" and the current id is "A", the method returns
            // here without navigating or cancelling; if the current id is "B", "B" is stored and
            // handling continues. A null last id always passes.
            if(lastNotificationProcessingId == null || !lastNotificationProcessingId.equals(notificationProcessingId) ) {
                // Saves last notification processed so the same notification is handled only once
                SharedPrefs.setString(ctx, "NOTIFICATION.HOME.LAST_ID",
                        notificationProcessingId);
            } else {
                return;
            }


            final ProductType type = ProductType.fromInt(productType);
            // Stays true only when the type matches no case below; the stored value is what
            // consumeOpensHomeFlag later returns.
            boolean openHome = true;
            switch (type) {
                case SUBSCRIPTION:
                    handleSubscriptionNotification(ctx, assetId);
                    openHome = false;
                    break;
                case SERIE:
                case SEASON:
                case MOVIE:
                    processVodDetailNotification(assetId, notificationId, type);
                    openHome = false;
                    break;
                case VODCHANNEL:
                    handleVodChannelNotification(DependencyProvider.getContext());
                    openHome = false;
                    break;
                case LIVECHANNEL:
                    // The asset id is passed as the channel id with the program id at -1;
                    // LIVEPROGRAM swaps the two, which selects the other branch of
                    // processLiveNotification.
                    processLiveNotification(-1, assetId, notificationId, reminderAction, eventstart);
                    openHome = false;
                    break;
                case LIVEPROGRAM:
                    processLiveNotification(assetId, -1, notificationId, reminderAction, eventstart);
                    openHome = false;
                    break;
                default:
                    break;
            }

            SharedPrefs.setBoolean(ctx, "notification_opens_home", openHome);
            cancelNotification(ctx);
        }
    }

    public static SharedPreferences getNotificationPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Processes a subscription notification
     *
     * @param id the subscription id
     */
    public static void handleSubscriptionNotification(Context ctx, long id) {
        // The notification id is re-read from the default preferences rather than passed in by the
        // caller.
        int notificationId = getNotificationId(getNotificationPreferences(ctx));
        AnalyticsTracker.trackSubscriptionDetail(ctx, notificationId, id);
        ContentNavigator.openVodById(id);
    }

    /**
     * Get the notification id from the sharedPreferences.
     * Only integer values are used, any other value gives 0.
     */
    public static int getNotificationId(SharedPreferences sharedPreferences) {
        // Example: an Integer 7 under "notificationid" gives 7, while the String "7" or a Long
        // gives 0.
        int idNotification = 0;
        try {
            Object nId = sharedPreferences.getAll().get("notificationid");
            if (nId == null) {
                idNotification = 0;
            } else if (nId instanceof Integer) {
                idNotification = (Integer) nId;
            } else if (nId instanceof String) {
                idNotification = 0;
            }
        } catch (Exception ignored) {
            // Falls back to 0
        }

        return idNotification;
    }

    public static void processLiveNotification(long programeUID, long channelId, final int notificationId, final boolean reminderAction, long startTime) {
        // A program id above -1 takes precedence and the channel id is then ignored; if both are
        // -1 or below, nothing happens.
        if (programeUID > -1) {
            // Uses the schedule the player service already returns for this program; if there is
            // none, the schedule is loaded asynchronously instead.
            LiveSchedule scheduleByProgramId = ServiceLocator.getPlayerService().getSchedule(programeUID);
            if(scheduleByProgramId == null) {
                processLiveProgramNotification(programeUID, notificationId, reminderAction);
            } else {
                executePostNotificationAction(scheduleByProgramId, notificationId, reminderAction);
            }
        } else if (channelId > -1) {
            LiveSchedule activeSchedule = null;
            // A start time at or before the server time uses the channel's current schedule; a
            // later start time uses the first schedule returned for that time. For example, a
            // missing eventstart of -1 is never after a server time of 0 or more, so the current
            // schedule is used.
            if (startTime <= GvpConfiguration.getServerTimeSeconds()) {
                activeSchedule = ServiceLocator.getPlayerService().getCurrentSchedule(channelId);
            } else {
                List<LiveSchedule> programes = ServiceLocator.getPlayerService().getSchedulesByChannel(channelId, startTime);
                // An empty list leaves no schedule, so the asynchronous channel load is tried
                // instead.
                if(programes.size() > 0) {
                    activeSchedule = programes.get(0);
                }
            }

            if(activeSchedule == null) {
                processLiveChannelNotification(channelId, startTime, notificationId, reminderAction);
            } else {
                executePostNotificationAction(activeSchedule, notificationId, reminderAction);
            }
        }
    }

    public static void processVodDetailNotification(long vodId, int notificationId, ProductType productType) {
        final Breadcrumb.Builder breadcrumb = new Breadcrumb.Builder();
        breadcrumb.eventType(TrackingEvent.BROWSE_NOTIFICATION_VOD_DETAIL);
        breadcrumb.productType(productType);
        breadcrumb.notificationId(notificationId);
        // Open detail
        ContentNavigator.openChannel(vodId, breadcrumb.build());
    }

    public static void processLiveProgramNotification(long programeUID, final int notificationId, final boolean reminderAction) {
        // The result arrives later through the listener and then follows the same path as a
        // schedule found directly.
        ServiceLocator.getPlayerService().loadSchedule(
                programeUID, createScheduleListener(notificationId, reminderAction));
    }

    public static void processLiveChannelNotification(long channelId, long startTime, final int notificationId, final boolean reminderAction) {
        ServiceLocator.getPlayerService().loadSchedules(
                channelId, startTime, createScheduleListener(notificationId, reminderAction));
    }

    /**
     * Captures the notification id and reminder flag, so a loaded schedule is handled exactly like
     * one found by a direct lookup.
     */
    public static ConfigListener<LiveSchedule> createScheduleListener(final int notificationId, final boolean reminderAction) {
        return new ConfigListener<LiveSchedule>() {
            @Override
            public void onSuccess(LiveSchedule result) {
                handleLiveScheduleNotification(result, notificationId, reminderAction);
            }

            // A failed load is dropped: no screen opens and no message is shown.
            @Override
            public void onFailure(GvpError error) {
            }
        };
    }
}
