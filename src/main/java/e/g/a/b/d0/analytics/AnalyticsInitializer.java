/*
 * Returns the app to an empty state by clearing session state, EPG data, channel, VOD, section,
 * schedule and tag caches, user content and rights, the stored encrypted user id, the TV session,
 * Send2TV settings, the parental-PIN flag and search history, and then resetting the analytics
 * identity. Some services are taken from ServiceProvider's root scope by Kotlin class, and the
 * rest use their own getInstance or INSTANCE accessors. The method keeps no state of its own. The
 * recording manager is refreshed rather than cleared.
 */
package e.g.a.b.d0.analytics;

import android.content.Context;

import app.channels.cache.ChannelCache;
import app.channels.cache.ChannelManager;
import app.aura.api.GvpSession;
import app.config.env.AppPreferences;
import app.channel.catalog.cache.ChannelCatalogCache;
import app.quadezo.vod.VodRepository;
import app.channel.links.ChannelLinkManager;
import app.personal.contents.PersonalContentsManager;
import app.quadezo.section.SectionRepository;
import app.channel.vod.cache.ChannelVodCache;
import app.download.core.PlayerControls;
import app.channel.schedule.ScheduleCache;
import app.tags.cache.UserTagManager;
import e.g.a.b.tvsession.TvSessionManager;
import app.playback.settings.ParentalPinPrefs;
import e.g.a.b.search.history.SearchHistoryStore;
import app.user.content.UserContentManager;
import app.user.content.UserStore;
import app.util.ServiceProvider;
import app.aura.profile.GvpSessionManager;
import app.epg.event.LiveChannelEpgSync;
import app.pvr2.PvrRecordingManager;
import app.pvr2.UserRightsCache;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvero.mca.go.send2tv.listeners.Send2TVConfiguration;

import kotlin.jvm.internal.Reflection;

public final class AnalyticsInitializer {
    // Resets cached session and user data and clears the analytics user properties.
    public static final void initialize() {
        // The Context is resolved once from the root scope and shared by every later call that
        // needs one.
        Context context = (Context) ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        GvpSessionManager.clearAllState();
        ((LiveChannelEpgSync) ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(LiveChannelEpgSync.class), null, null)).cleanEPG();
        PvrRecordingManager.getInstance(context).refresh();
        ChannelCatalogCache.getInstance(context).clearCache();
        ChannelVodCache.getInstance().clearCache();
        PersonalContentsManager.getInstance().reset();
        ChannelLinkManager.getInstance().clearCache();
        SectionRepository.getInstance().clearSections();
        VodRepository.getInstance().clearItems();
        ScheduleCache.getInstance().clearSchedules();
        ChannelManager.getInstance(context).reset();
        ChannelCache.getInstance().reset();
        UserTagManager.resetRightsTimestamp();
        UserTagManager.resetTagsTimestamp();
        ((UserStore) ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(UserStore.class), null, null)).reset();
        UserContentManager.INSTANCE.resetAll();
        UserRightsCache.clear();
        AppPreferences.clearUserIdEncrypted(context);
        TvSessionManager.INSTANCE.clear();
        ((Send2TVConfiguration) ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(Send2TVConfiguration.class), null, null)).clear();
        // The parental-PIN asked flag is set back to false rather than removed.
        ParentalPinPrefs.setParentalPinAsked(context, false);
        new SearchHistoryStore(context).clearHistory();
        // PlayerControls is resolved and released only when downloads are enabled; otherwise it is
        // never looked up.
        if (GvpSession.instance.isDtpEnabled()) {
            ((PlayerControls) ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(PlayerControls.class), null, null)).release();
        }
        // Both user properties and the user id are set to the four-character string "null", not to
        // a Java null.
        FirebaseAnalytics.getInstance(context).setUserProperty("subscriptionsFilter", "null");
        FirebaseAnalytics.getInstance(context).setUserProperty("userId", "null");
        FirebaseAnalytics.getInstance(context).setUserId("null");
    }
}
