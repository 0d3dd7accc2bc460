/*
 * Shows the catchup catalogue for a channel id passed in the launch extras, and reports the
 * catchup screen to analytics on every create. If the channel is already in the channel cache, its
 * catalogue fragment is added at once. Otherwise the activity registers with ChannelManager and
 * waits for one callback to show it. In either case the listener is removed after that callback.
 * Back handling depends on anonymous mode and on the current drawer item's target.
 */
package com.melvero.mca.go.catchup.activities;

import android.content.Context;
import android.os.Bundle;

import com.melvero.mca.go.common.activities.BaseActivity;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import analytics.ScreenEventListener;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.channel.fragment.ChannelCatalogFragment;
import app.channels.cache.ChannelManager;
import app.channels.listener.ChannelEventListener;
import app.drawer.items.DrawerItem;
import app.aura.api.GvpSession;
import app.d2p.events.SectionNavigator;
import app.di.provider.DependencyProvider;

/**
 * Declare a possible destination for Catchup channels to be displayed.
 */
public class CatchupActivity extends BaseActivity implements ChannelEventListener {

    public static final String TAG = CatchupActivity.class.getSimpleName();

    /**
     * -1 means no id was passed. Because onCreate only acts when the id is above 0, zero and
     * negative ids are also treated as absent.
     */
    public long channelId = -1;
    /**
     * The title of the channel last shown, or null before any is shown. It is reused as the
     * fragment tag and to restore the toolbar.
     */
    public String currentTitle = null;

    public final void trackBrowseGrid() {
        // Analytics
        ScreenEventListener eventListener = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder trackingEventBuilder = new TrackingEventBuilder();
        trackingEventBuilder.setScreen(ScreenName.CATCHUP);
        trackingEventBuilder.setActivity(this);
        eventListener.onScreenEvent(trackingEventBuilder.build());
        // The genre event is always sent for the root catchup channel, not for the channel
        // selected by channelId.
        AnalyticsTracker.trackGenreEvent(this, ChannelManager.getInstance((Context) this).getRootCatchupChannel(), TrackingEvent.BROWSE_CATCHUPCHANNEL_GRID);
    }

    @Override
    public boolean hasDrawerLock() {
        // The channel is looked up on every call, so the result can differ before and after the
        // catalogue has loaded the channel.
        return ChannelManager.getInstance(getApplicationContext()).isDrawerChannel(ChannelManager.getInstance((Context) this).getChannelById(channelId));
    }

    /**
     * The channel must be non-null, since its title is read first. Each call adds another
     * catalogue fragment into content_fragment rather than replacing the one already there.
     */
    public final void showChannel(QuadezoChannel channel){
        currentTitle = channel.title;
        updateToolbarForTitle(currentTitle);

        ChannelCatalogFragment fragment = ChannelCatalogFragment.newInstance(channel.getId());
        fragmentManager.beginTransaction()
                .add(R.id.content_fragment,  fragment,  currentTitle)
                .commit();
    }

    @Override
    public void onBackStackCleared() {
        // This restores the last shown title, which stays null if no channel was shown.
        updateToolbarForTitle(currentTitle);
    }

    @Override
    public void onBackPressed() {
        if(GvpSession.INSTANCE.isAnonymousModeActive() ){
            // In anonymous mode, back reopens the current channel instead of navigating away.
            openChannel(ChannelManager.getInstance((Context) this).getChannelById(channelId));
        }else {
            DrawerItem currentItem = getCurrentNavigationItem();
            if (currentItem == null) {
                super.onBackPressed();
            } else {
                String logMessage = "[onBackPressed] " + currentItem;
                // Only a HOME target is redirected. Every other target falls through to the
                // default back behaviour.
                switch (currentItem.getNavTarget()) {
                    case HOME:
                        SectionNavigator.openHome();
                        break;
                    default:
                        super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gets the passed extras
        if (getIntent() != null) {
            Bundle extras =  getIntent().getExtras();
            if (extras != null) {
                // The key is "channelId". A missing key leaves the value at -1, which the check
                // below skips.
                channelId = extras.getLong("channelId", -1L);
                String logMessage = "[onCreate]: channelId[" + channelId + "]";
            }
        }

        // With no valid id, nothing is shown, but the screen is still tracked below.
        if (channelId > 0) {
            QuadezoChannel channel = ChannelManager.getInstance((Context) this).getChannelById(channelId);
            if (channel == null) {
                // The channel is not cached yet, so the activity subscribes and lets a
                // ChannelManager callback show it later.
                ChannelManager.getInstance((Context) this).registerListener(this);
            } else {
                showChannel(channel);
            }
        }
        trackBrowseGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onChannelLoadFailed() {
        // The channels are ready (ChannelManager's loaded callback): the channel is shown if the
        // catalogue holds it. The listener is then removed so later callbacks do nothing here.
        QuadezoChannel channel = ChannelManager.getInstance((Context) this).getChannelById(channelId);
        if (channel != null){
            showChannel(channel);
        }

        // The listener is removed whether or not the channel was found. This makes the lookup
        // above a one-time attempt.
        ChannelManager.getInstance((Context) this).unregisterListener(this);
    }

    @Override
    public void onChannelsRefreshed() {
        // This callback removes the listener without looking up the channel. If it arrives first,
        // no channel is shown later through this activity.
        ChannelManager.getInstance((Context) this).unregisterListener(this);
    }
}
