/*
 * Hosts one panic-mode fragment with the drawer locked. onCreate sends a PANIC screen-tracking
 * event, hides the mini player, and either reuses a fragment already registered under the
 * PANIC_MODE tag or builds a new one from the launch intent. onResume then commits a newly built
 * fragment once. onAfterUiUpdate tells whichever fragment is held to switch into panic mode. The
 * inherited isFirstNetworkReceive flag carries the decision that the fragment was reused from
 * onCreate to onResume.
 */
package com.melvero.mca.go.panicmode.activities;

import android.os.Bundle;

import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.di.provider.DependencyProvider;
import app.panic.PanicModeFragment;
import app.drawer.analytics.BrowseScreen;
import com.melvero.mca.go.common.activities.BaseActivity;

public class PanicModeActivity extends BaseActivity
{
    public static final String TAG = PanicModeActivity.class.getSimpleName();

    /**
     * Null until onCreate assigns either the fragment found in the fragment manager or a fresh
     * instance.
     */
    public PanicModeFragment webviewFragment = null;

    @Override
    public void onAfterUiUpdate()
    {
        super.onAfterUiUpdate();
        if (webviewFragment != null)
        {
            webviewFragment.setPanicModeActive();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ScreenEventListener screenEventListener = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder trackingEventBuilder = new TrackingEventBuilder();
        trackingEventBuilder.setScreen(ScreenName.PANIC);
        trackingEventBuilder.setActivity(this);
        // The screen event is built and sent before any fragment work, using the listener handed
        // out by DependencyProvider.
        screenEventListener.onScreenEvent(trackingEventBuilder.build());

        miniPlayerViewModel.setCanShowMiniplayer(false);

        // A fragment already registered under this tag is reused, so a second copy is not created.
        webviewFragment = (PanicModeFragment) fragmentManager.findFragmentByTag(BrowseScreen.PANIC_MODE.name());

        boolean newUpdateAvailable = false;
        // Without extras the flag stays false, and Bundle.getBoolean also yields false when the
        // key is absent.
        if (getIntent().getExtras() != null)
        {
            newUpdateAvailable = getIntent().getExtras().getBoolean("key_new_update_available");
        }
        if (webviewFragment == null)
        {
            webviewFragment = PanicModeFragment.newInstance(newUpdateAvailable);
        }
        else
        {
            // Marks the fragment as reused so that onResume skips the replace transaction.
            isFirstNetworkReceive = true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Once hasCommitted is set, later onResume calls skip this block. For a reused fragment
        // the flag is still set, but no transaction is made because the fragment manager already
        // holds that fragment.
        if (!isPaused && !hasCommitted)
        {
            hasCommitted = true;
            String logMessage = "[onResume]: !paused, commit webview fragment. Recycled? " + isFirstNetworkReceive;
            if (!isFirstNetworkReceive)
            {
                replaceFragment(webviewFragment, BrowseScreen.PANIC_MODE.getLevel(), getToolbarTitle(), BrowseScreen.HOME.name()).commit();
            }
        }
    }

    @Override
    public boolean hasDrawerLock()
    {
        return true;
    }
}
