/*
 * Hosts the home screen and sends its analytics events. onCreate sets the toolbar, shows the
 * version-update dialog when the intent asks for it, and either reuses the HomeFragment the
 * fragment manager still holds or creates a new one. onResume commits that fragment at most once,
 * then processes the notification intent, sends the access and screen events, and opens any
 * pending deep link. The firstResume flag limits the Swrve main-screen event to the first resume
 * only. The injected coroutine scope carries player channel updates and is cancelled in onDestroy.
 */
package com.melvero.mca.go.home.activities;

import android.os.Bundle;

import com.melvero.mca.go.common.activities.BaseActivity;

import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import analytics2.TraceManager;
import app.channels.cache.ChannelManager;
import app.ui.dialog.alert.DialogHelper;
import app.drawer.analytics.BrowseScreen;
import app.common.SharedPrefs;
import app.catalog.DeepLinkHandler;
import app.di.modules.CoroutineModule;
import app.home.HomeFragment;
import app.di.provider.DependencyProvider;
import app.push.NotificationHelper;
import app.swrve.SwrveIntegration;
import app.util.coroutine.ScopeUtils;
import app.client.mobile.core.player.PlayerService;

import kotlinx.coroutines.CoroutineScope;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import kotlin.Lazy;

/**
 * Will hold the home screen
 * 
 */
public class HomeActivity extends BaseActivity {

    /** Extra (boolean) set when a new version is available*/
    private static final String KEY_NEW_UPDATE_AVAILABLE = "key_new_update_available";

    public static final String TAG = HomeActivity.class.getSimpleName();

    /** Home fragment */
    public HomeFragment homeFragment = null;

    /**
     * Koin resolves the scope on the first getValue() call; the same instance is later passed to
     * the player and cancelled in onDestroy.
     */
    public final Lazy<CoroutineScope> scope = KoinJavaComponent.inject(CoroutineScope.class, CoroutineModule.defaultScopeQualifier);

    /**
     * Builds the argument bundle to be passed to this activity
     *
     * @return the bundle with the parameters for this activity
     */
    public static Bundle createArguments()

    {
        // No parameters are put in, so callers always get an empty Bundle.
        Bundle bundle = new Bundle();
        return bundle;
    }

    /**
     * Stays true until the end of the first onResume, so sendMainScreenEvent fires only once per
     * activity instance.
     */
    public boolean firstResume = true;

    /**
     * Handles a pending deep link once it can be opened
     */
    public final void maybeShowPrompt() {
        // This runs on every resume, so a link that cannot open yet stays pending for a later
        // resume. It opens once it is a details URI or the channel manager has finished
        // initialising.
        if (DeepLinkHandler.INSTANCE.hasPendingLink() && (DeepLinkHandler.INSTANCE.isDetailsUri() || ChannelManager.getInstance(this).isInit())) {
            DeepLinkHandler.INSTANCE.handlePendingLink();
        }
    }

    public final void sendHomeScreenEvent() {
        ScreenEventListener screenEventList = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder trackingEventBuilder = new TrackingEventBuilder();
        trackingEventBuilder.setScreen(ScreenName.HOME);
        trackingEventBuilder.setActivity(this);
        screenEventList.onScreenEvent(trackingEventBuilder.build());
    }


    public final void sendBrowseHomeAccessBIEvent() {
        // The flag picks which access event is tracked; the notification variant also sends the id
        // stored under "notificationid".
        boolean fromNotification = NotificationHelper.consumeOpensHomeFlag(this);
        String str = "[sendBrowseHomeAccessBIEvent] fromNotification:" + fromNotification;
        if(fromNotification) {
            AnalyticsTracker.trackNotificationHome(this, SharedPrefs.getInt(this,"notificationid"));
        } else {
            AnalyticsTracker.trackHomeAccess(this);
        }
    }

    public final void sendMainScreenEvent() {
        String str = "[sendMainScreenEvent]  firstResume:" + firstResume;
        if(firstResume) {
            SwrveIntegration.INSTANCE.sendMainScreenEvent();
        }
    }


    public final void handleNewUpdateIntent() {
        if (getIntent().getExtras() != null) {            

            // Check for new update alert. If available, show an alert for the user.
            if (getIntent().getBooleanExtra(KEY_NEW_UPDATE_AVAILABLE, false)) {

                // The extra is removed before the dialog is shown, so a later call on the same
                // intent reads false and does not show the dialog twice.
                getIntent().removeExtra(KEY_NEW_UPDATE_AVAILABLE);

                DialogHelper.showVersionUpdateDialog(HomeActivity.this);
            }
        } 
    }


    @Override
    public boolean hasDrawerLock()
    {
        return true;
    }



    /**
     * Resets the toolbar to an empty title with the logo; used at creation and when the back stack
     * is cleared, to restore the plain home look.
     */
    public final void refreshContent() {
        updateToolbarForTitle("");
        showToolbarLogo();
    }


    // --------------------------------------------------------------------------------------------
    // Livecycle events
    // --------------------------------------------------------------------------------------------

    @Override
    public void onLiveScheduleIdsChanged(List<Long> liveScheduleIds) {
        // Forwards the changed ids to the player service, with false as its flag and this
        // activity's scope.
        PlayerService.getInstance().updateChannels(liveScheduleIds, false, scope.getValue());
    }

    @Override
    public void onBackStackCleared()
    {
        refreshContent();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The trace starts before super.onCreate so that it also covers the base activity's setup.
        TraceManager.startTrace(this, "_load");
        super.onCreate(savedInstanceState);

        // Initialize toolbar
        refreshContent();

        handleNewUpdateIntent();

        // The tag is the same one showFragment uses in onResume. A hit means the fragment survived
        // activity recreation, so isFirstNetworkReceive is set and onResume does not commit a
        // second copy.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(BrowseScreen.HOME.name());
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        } else {
            isFirstNetworkReceive = true;
        }
    }

    @Override
    public void onDestroy()
    {
        // The scope is cancelled before the base teardown runs.
        ScopeUtils.cancelScope(scope.getValue());
        super.onDestroy();
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }


    @Override
    public void onResume()
    {

        super.onResume();

        // fragmentCommitted makes this block run at most once per activity instance, even across
        // repeated resumes.
        if (!isPaused && !fragmentCommitted) {
            fragmentCommitted = true;

            String str;
            str = "[onResume]: !paused, commit webview fragment. Recycled? " + isFirstNetworkReceive;
            if(!isFirstNetworkReceive) {
                showFragment(homeFragment, BrowseScreen.HOME.getLevel(), getToolbarTitle(), BrowseScreen.HOME.name()).commit();
            }
        }

        navigateHome();
        NotificationHelper.processNotificationIntent(getIntent());
        sendBrowseHomeAccessBIEvent();
        sendMainScreenEvent();
        maybeShowPrompt();
        // With a detail screen on the back stack, no home screen event is sent; the hidden state
        // is reported as true instead.
        if(!isDetailBackStack()) {
            sendHomeScreenEvent();
        }
        else {
            notifyOnHiddenChanged(true);
        }
        // Cleared last so that sendMainScreenEvent above still sees true during the first resume.
        firstResume = false;
    }

}
