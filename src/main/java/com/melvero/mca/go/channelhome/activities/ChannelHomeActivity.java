/*
 * Shows the detail screen for one channel, whose id comes from the launch extras, and reports a
 * channel-browse screen event. The channel is looked up synchronously in the channel cache to set
 * the toolbar title and tag the fragment. The detail fragment is added with the raw id even when
 * no channel was found. A lazily injected coroutine scope carries player channel updates for as
 * long as the activity lives and is cancelled in onDestroy.
 */
package com.melvero.mca.go.channelhome.activities;

import android.os.Bundle;

import com.melvero.mca.go.common.activities.BaseActivity;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import app.client.mobile.core.player.PlayerService;
import analytics.ScreenEventListener;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.channels.cache.ChannelManager;
import app.drawer.items.DrawerItem;
import app.common.ChannelRouter;
import app.aura.api.GvpSession;
import app.channel.detail.ChannelDetailFragment;
import app.di.modules.CoroutineModule;
import app.di.provider.DependencyProvider;
import app.util.coroutine.ScopeUtils;

import kotlinx.coroutines.CoroutineScope;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import kotlin.Lazy;

/**
 * Declare a possible destination for Channel Home to be displayed.
 */
public class ChannelHomeActivity extends BaseActivity{

    public static final String TAG = ChannelHomeActivity.class.getSimpleName();

    /**
     * This stays null when the extra is missing or the id is not cached. Analytics and
     * hasDrawerLock then receive null.
     */
    public QuadezoChannel channel = null;
    public String title = null;
    /**
     * The scope is resolved through Koin on its first getValue call and is shared by the player
     * updates and onDestroy.
     */
    public final Lazy<CoroutineScope> sessionHolder = KoinJavaComponent.inject(CoroutineScope.class, CoroutineModule.defaultScopeQualifier);

    public final void trackBrowseChannel() {
        // Analytics
        ScreenEventListener eventListener = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder trackingEventBuilder = new TrackingEventBuilder();
        trackingEventBuilder.setScreen(ScreenName.CHANNEL);
        trackingEventBuilder.setActivity(this);
        // The label "tiras" is passed as it stands with the channel.
        trackingEventBuilder.setChannel(channel, "tiras");
        eventListener.onScreenEvent(trackingEventBuilder.build());
        AnalyticsTracker.trackGenreEvent(this, channel, TrackingEvent.BROWSE_CATCHUPCHANNEL_CHANNEL);
    }

    @Override
    public boolean hasDrawerLock() {
        boolean isDrawerChannel = ChannelManager.getInstance(getApplicationContext()).isDrawerChannel(channel);
        return isDrawerChannel;
    }

    @Override
    public void onChannelIdsChanged(List<Long> channelIds) {
        // The changed ids go to the player along with this activity's scope, so the work is tied
        // to the activity and stops when onDestroy cancels the scope.
        PlayerService.getInstance().updateChannels(channelIds, false, this.sessionHolder.getValue());
    }

    @Override
    public void onBackStackCleared() {
        updateToolbarForTitle(title);
        // Clearing the back stack counts as a fresh view of the channel, so the screen event is
        // sent again.
        trackBrowseChannel();
    }

    @Override
    public void onBackPressed() {
        // An open player, a detail back stack or a drawer channel takes the default back behaviour
        // before any anonymous-mode or drawer routing.
        if(isPlayerOpen() || isDetailBackStack() || hasDrawerLock()){
            super.onBackPressed();
        }else if(GvpSession.INSTANCE.isAnonymousModeActive() ){
            openChannel(channel);
        }else {
            DrawerItem currentItem = getCurrentNavigationItem();
            if (currentItem == null) {
                super.onBackPressed();
            } else {
                String logMessage = "[onBackPressed] " + currentItem;
                // When the router reports that it did not open anything for this target, the
                // default back behaviour runs instead.
                if(!ChannelRouter.openChannel(currentItem.getNavTarget(), channel)){
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long channelId = -1;
        // Gets the passed extras
        if (getIntent() != null) {
            Bundle extras =  getIntent().getExtras();
            if (extras != null) {
                // The key here is "channelID", spelled differently from the catchup activity's
                // "channelId".
                channelId = extras.getLong("channelID", -1L);
                if(channelId != -1) {
                    channel = ChannelManager.getInstance(this).getChannelById(channelId);
                    String logMessage = "[onCreate]: channelId[" + channel+ "]";
                }
            }
        }


        if(channel != null){
            title = channel.title;
        }
        updateToolbarForTitle(title);
        // The fragment is created even when channelId stayed -1 or no channel was found.
        ChannelDetailFragment fragment = ChannelDetailFragment.newInstance(channelId);
        fragmentManager.beginTransaction()
                .add(R.id.content_fragment,  fragment,  title)
                .commit();

        // Analytics
        trackBrowseChannel();
    }

    @Override
    public void onDestroy() {
        // The scope is cancelled before super.onDestroy so that pending player updates end with
        // the activity.
        ScopeUtils.cancelScope(sessionHolder.getValue());
        super.onDestroy();
    }
}
