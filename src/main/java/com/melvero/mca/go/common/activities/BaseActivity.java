/*
 * Hosts a screen's toolbar, navigation drawer, content fragments and player, and routes the app's
 * navigation events to screens. Fragments go into the container given by getContainerId, and
 * details and the player are put on the back stack. Each back-stack change is posted to run after
 * its transaction and recomputes the drawer lock and toolbar arrow through updateDrawerState.
 * Subclasses shape this through hooks such as hasDrawerLock, isSearchDisabled, onBackStackCleared
 * and onAfterUiUpdate. EventBus delivers the @Subscribe handlers on the main thread, and only
 * between onStart and onStop, while the activity is registered.
 */
package com.melvero.mca.go.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.melvero.mca.go.application.PayTVApplication;
import com.melvero.mca.go.catchup.activities.CatchupActivity;
import com.melvero.mca.go.channelhome.activities.ChannelHomeActivity;
import com.melvero.mca.go.epg.activities.TVGuideActivity;
import com.melvero.mca.go.home.activities.HomeActivity;
import com.melvero.mca.go.login.oidc.activities.LogoutOidcActivity;
import com.melvero.mca.go.mycontents.activities.MyTVActivity;
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity;
import com.melvero.mca.go.search.activities.SearchActivity;
import com.melvero.mca.go.send2tv.view.miniplayer.Send2TVMiniPlayerViewModel;
import com.melvero.mca.go.send2tv.view.miniplayer.Send2TVMiniPlayerWrapper;
import com.melvero.mca.go.subscriptions.activities.SubscriptionsActivity;
import com.melvero.mca.go.thematic.activities.ThematicActivity;
import com.melvero.mca.go.thematic.models.ThematicExtras;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

import app.amazon.activation.BannerContent;
import app.amazon.activation.ChannelPair;
import app.amazon.activation.ChannelTuple;
import app.amazon.activation.DefaultViewEvent;
import app.amazon.activation.DialogConfig;
import app.amazon.activation.LiveScheduleContent;
import app.amazon.activation.LoadSubscriptionDetailEvent;
import app.amazon.activation.LiveContent;
import app.amazon.activation.MediaContent;
import app.amazon.activation.NetworkState;
import app.amazon.activation.OpenSearchEvent;
import app.amazon.activation.ProductContent;
import app.amazon.activation.QuadezoChannelContent;
import app.amazon.activation.ResultHolder;
import app.amazon.activation.SearchQuery;
import app.amazon.activation.ToastEvent;
import app.amazon.activation.VodContent;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.aura.api.AppSettings;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.common.ChannelRouter;
import app.d2p.events.BaseNavigator;
import app.d2p.events.SectionNavigator;
import app.di.modules.VodDetailModule;
import app.drawer.analytics.BrowseScreen;
import app.drawer.analytics.NavigationDrawerFragment;
import app.drawer.analytics.NavigationDrawerListener;
import app.drawer.items.DrawerItem;
import app.model.vod.VodPlayableItem;
import app.player.continuation.VodPlayerFragment;
import app.player.live.LivePlayerFragment;
import app.transition.AuraRevealLauncherKt;
import app.common.NetworkUtils;
import app.vod.detail.BaseDetailFragment;
import app.vod.detail.LiveDetailFragment;
import app.vod.detail.SubscriptionDetailFragment;
import e.g.app.dialog.AcceptanceDialog;
import com.melvero.mca.gvpclient.model.type.MediaType;

import static org.koin.core.parameter.DefinitionParametersKt.parametersOf;

/**
 * Base of the app's screens: toolbar and navigation drawer, the fragment back stack of the content
 * area, the player, and the router that opens the screen each navigation event (app/d2p/events)
 * names.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements NavigationDrawerListener, FragmentManager.OnBackStackChangedListener {

    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * This tag names both the player fragment and its back-stack entry. isPlayerOpen,
     * isPlayingLive and isVodPlayerOpen find the player by it.
     */
    private static final String PLAYER_TAG = "player";
    /**
     * The drawer fragment is added once under this tag and found again by it after the activity is
     * recreated.
     */
    private static final String DRAWER_TAG = "navigation_drawer";

    public FragmentManager fragmentManager;
    /**
     * True until the first onResume, then false only between onResume and onPause.
     */
    public boolean isPaused = true;
    public boolean fragmentCommitted;
    public boolean isFirstNetworkReceive;
    public boolean hasCommitted;
    public boolean hasResumed;
    public Send2TVMiniPlayerViewModel miniPlayerViewModel;

    /** What the player plays next: set by the screen that opens it, read by the play tasks. */
    public String pendingTrackId;
    public String pendingUxReference;
    public long currentTimestampMs = -1;
    public String contentTitle;
    public String contentSubtitle;
    public boolean geoblocked;

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Never null: updateToolbarForTitle stores an empty string for a null title, and
     * showToolbarLogo reads its length.
     */
    public String toolbarTitle = "";

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Reads connectivity through the application instance, so it needs no activity and can be
     * called statically.
     */
    public static boolean hasNetworkConnection() {
        return NetworkUtils.isInternetConnected(PayTVApplication.Companion.getInstance());
    }

    /**
     * These static accessors read or write the fields above on the given activity directly.
     */
    public static void applyGeoblockState(BaseActivity activity, boolean geoblocked) {
        activity.geoblocked = geoblocked;
    }

    public static String getPendingTrackId(BaseActivity activity) {
        return activity.pendingTrackId;
    }

    public static String getPendingUxReference(BaseActivity activity) {
        return activity.pendingUxReference;
    }

    public static long getCurrentTimestampMs(BaseActivity activity) {
        return activity.currentTimestampMs;
    }

    public static String getContentTitle(BaseActivity activity) {
        return activity.contentTitle;
    }

    public static String getContentSubtitle(BaseActivity activity) {
        return activity.contentSubtitle;
    }

    /**
     * Puts the live player on top of the back stack; back pops it and returns to the screen under
     * it.
     */
    public static void startChannelPlayback(BaseActivity activity, long channelId, String trackId, String uxReference,
                                            long timestampMs, TrackingEvent event, boolean fromMiniplayer) {
        activity.showPlayer(LivePlayerFragment.newInstance(channelId, trackId, uxReference, timestampMs, fromMiniplayer));
    }

    public static void startVodPlayback(BaseActivity activity, VodPlayableItem item, MediaType mediaType, String trackId,
                                        String uxReference, TrackingEvent event, boolean fromMiniplayer) {
        activity.showPlayer(VodPlayerFragment.newInstance(item, mediaType, trackId, uxReference, fromMiniplayer));
    }

    // --------------------------------------------------------------------------------------------
    // Life cycle
    // --------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById, and the fragment manager must be set
        // before updateDrawerState, whose isDetailBackStack reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        fragmentManager = getSupportFragmentManager();
        // From here on, each back-stack change calls onBackStackChanged.
        fragmentManager.addOnBackStackChangedListener(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle turns the toolbar's home button into the drawer's burger icon. As a drawer
        // listener it follows the drawer opening and closing.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        // After recreation the fragment manager restores the drawer fragment under DRAWER_TAG, so
        // it is added only when missing; adding it again would give two drawers.
        if (fragmentManager.findFragmentByTag(DRAWER_TAG) == null) {
            fragmentManager.beginTransaction().add(new NavigationDrawerFragment(), DRAWER_TAG).commit();
        }
        // Sets the lock and the icon for the first time; after this it runs on each back-stack
        // change and section change.
        updateDrawerState();
        // ViewModelProvider keeps one mini-player view model per activity across configuration
        // changes, and the wrapper gets both that model and this activity.
        miniPlayerViewModel = new ViewModelProvider(this).get(Send2TVMiniPlayerViewModel.class);
        new Send2TVMiniPlayerWrapper(miniPlayerViewModel, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and unregistration in onStop keep the calls paired, since
        // EventBus refuses a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        MenuItem aura = menu.findItem(R.id.item_aura);
        // Clicks on an item's action view don't pass through onOptionsItemSelected on their own,
        // so they are forwarded there.
        aura.getActionView().setOnClickListener(view -> onOptionsItemSelected(aura));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so search follows isSearchDisabled and the Aura
        // item follows the setting at that moment.
        menu.findItem(R.id.item_search).setVisible(!isSearchDisabled());
        menu.findItem(R.id.item_aura).setVisible(AppSettings.instance.isAuraEnabled());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_search) {
            SectionNavigator.openSearch();
            return true;
        }
        if (item.getItemId() == R.id.item_aura) {
            AuraRevealLauncherKt.launchWithReveal(this, item);
            return true;
        }
        // With the drawer indicator off, the home button is a back arrow and acts as back.
        // Otherwise the toggle takes it and opens or closes the drawer.
        if (item.getItemId() == android.R.id.home && !drawerToggle.isDrawerIndicatorEnabled()) {
            onBackPressed();
            return true;
        }
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then pops one detail or the player, and only with an
        // empty back stack leaves the screen through the default.
        if (drawerLayout.isDrawerOpen(findViewById(R.id.navigation_drawer))) {
            drawerLayout.closeDrawers();
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    // --------------------------------------------------------------------------------------------
    // Hooks of the screens
    // --------------------------------------------------------------------------------------------

    /** True on the screens that are the drawer's sections: they show the drawer, the others a back arrow. */
    public boolean hasDrawerLock() {
        // Defaults to false, so a plain screen always shows the back arrow and keeps the drawer
        // locked.
        return false;
    }

    /** True where the toolbar's search is hidden. */
    public boolean isSearchDisabled() {
        return false;
    }

    /**
     * Called after a pop leaves the back stack empty.
     */
    public void onBackStackCleared() {
    }

    public void onAfterUiUpdate() {
    }

    public void onLiveScheduleIdsChanged(List<Long> liveScheduleIds) {
    }

    public void onChannelIdsChanged(List<Long> channelIds) {
    }

    public void updateEpgForChannels(List<Long> channelIds) {
    }

    @Override
    public void onBackStackChanged() {
        // after the transaction that changed it: a pager's update (ViewPagerActivity) commits its own
        getWindow().getDecorView().post(() -> {
            // Only an empty back stack calls onBackStackCleared; the drawer state and
            // onAfterUiUpdate run on every change.
            if (fragmentManager.getBackStackEntryCount() == 0) {
                onBackStackCleared();
            }
            updateDrawerState();
            onAfterUiUpdate();
        });
    }

    public void updateLayoutOnUiThread() {
        // Can be called from any thread; the hook itself runs on the UI thread.
        runOnUiThread(this::onAfterUiUpdate);
    }

    // --------------------------------------------------------------------------------------------
    // Toolbar and drawer
    // --------------------------------------------------------------------------------------------

    public void updateToolbarForTitle(String title) {
        // A null title becomes empty, so the bar shows no text.
        toolbarTitle = (title != null) ? title : "";
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(toolbarTitle);
        }
    }

    public void updateToolbarForTitle() {
        updateToolbarForTitle(toolbarTitle);
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public void showToolbarLogo() {
        if (getSupportActionBar() != null) {
            // The title stays visible only when one is set; the logo is shown in every case.
            getSupportActionBar().setDisplayShowTitleEnabled(toolbarTitle.length() > 0);
        }
        toolbar.setLogo(R.drawable.ic_toolbar_logo);
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHomeButtonVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }

    public void setAppBarExpanded(boolean expanded) {
        AppBarLayout appBar = findViewById(R.id.app_bar_layout);
        appBar.setExpanded(expanded);
    }

    public void showBackButton(boolean show) {
        // The home button stays visible either way: it shows the back arrow when show is true and
        // the burger otherwise. showBurgerIcon(false) hides it instead.
        drawerToggle.setDrawerIndicatorEnabled(!show);
        setHomeButtonVisible(true);
    }

    public void showBurgerIcon(boolean show) {
        drawerToggle.setDrawerIndicatorEnabled(show);
        setHomeButtonVisible(show);
    }

    public void lockDrawer() {
        // Holds until updateDrawerState runs again, which unlocks the drawer on a drawer section
        // with an empty back stack.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void updateDrawerState() {
        // Example: a section screen (hasDrawerLock true) with no back stack is a root, so the
        // drawer unlocks and the burger shows. After showDetail the count is 1, so the drawer
        // locks closed and home acts as back.
        boolean root = hasDrawerLock() && !isDetailBackStack();
        drawerLayout.setDrawerLockMode(root ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        showBackButton(!root);
    }

    public NavigationDrawerFragment getNavigationDrawer() {
        // Null until the transaction that adds the drawer fragment has run.
        return (NavigationDrawerFragment) fragmentManager.findFragmentByTag(DRAWER_TAG);
    }

    public DrawerItem getCurrentNavigationItem() {
        NavigationDrawerFragment drawer = getNavigationDrawer();
        return (drawer != null) ? drawer.getSelectedItem() : null;
    }

    public String getCurrentDrawerTitle() {
        NavigationDrawerFragment drawer = getNavigationDrawer();
        String title = (drawer != null) ? drawer.getSelectedTag() : null;
        // Falls back to the toolbar title when there is no drawer or no selected tag.
        return (title != null) ? title : toolbarTitle;
    }

    public void navigateHome() {
        NavigationDrawerFragment drawer = getNavigationDrawer();
        // Only drawer screens reset the selection; on other screens this does nothing.
        if (drawer != null && hasDrawerLock()) {
            drawer.resetSelection();
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    /** The items under the drawer's My TV section. */
    public List<DrawerItem<?, ?>> getNavigationItems() {
        NavigationDrawerFragment drawer = getNavigationDrawer();
        // The cast goes through List<?> to reach the wildcard item type. Without a drawer, an
        // empty list is returned.
        return (drawer != null) ? (List<DrawerItem<?, ?>>) (List<?>) drawer.getSubItems() : new ArrayList<>();
    }

    @Override
    public void onAdapterBound(DrawerItem<?, ?> drawerItem, int position) {
        // Binding a drawer item counts as a section change, which refreshes the drawer state.
        onSectionChanged(drawerItem, position);
    }

    @Override
    public void onReset() {
        // Closes the drawer before the items-changed hook runs.
        drawerLayout.closeDrawers();
        onNavigationDrawerItemsChanged();
    }

    /** Opens the chosen drawer item's screen with the extras that screen reads. */
    @Override
    public void onItemSelected(DrawerItem<?, ?> drawerItem, int position) {
        drawerLayout.closeDrawers();
        // The logout item always opens LogoutOidcActivity, whatever its content class. Nothing
        // opens when there is no target or the target is this screen.
        Class<?> screen = drawerItem.getNavTarget() == BrowseScreen.LOGOUT ? LogoutOidcActivity.class : drawerItem.getContentClass();
        if (screen == null || screen == getClass()) {
            return;
        }
        // Each screen gets its own extras. My TV gets the navigation target, and a thematic screen
        // gets its channel with -1 for no sub-channel. Catch-up and channel home get the channel
        // id under keys that differ in case, "channelId" and "channelID", which are the same keys
        // the event handlers below use.
        Intent intent = new Intent(this, screen);
        QuadezoChannel channel = drawerItem.getChannel();
        if (screen == MyTVActivity.class) {
            intent.putExtras(MyTVActivity.createArguments(drawerItem.getNavTarget()));
        } else if (channel != null && screen == ThematicActivity.class) {
            intent.putExtra("extraTA", ThematicExtras.create(channel.getId(), -1));
        } else if (channel != null && screen == CatchupActivity.class) {
            intent.putExtra("channelId", channel.getId());
        } else if (channel != null && screen == ChannelHomeActivity.class) {
            intent.putExtra("channelID", channel.getId());
        }
        startActivity(intent);
    }

    @Override
    public void onActionSelected() {
        drawerLayout.closeDrawers();
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    public void onDrawerItemsUpdated() {
        onNavigationDrawerItemsChanged();
    }

    public void onSectionChanged(DrawerItem currentSection, int selectionIndex) {
        updateDrawerState();
    }

    public void onNavigationDrawerItemsChanged() {
    }

    public void onNetworkUpdated() {
    }

    /** Without a network the app shows what is downloaded (D2P). */
    public boolean isOfflineMode() {
        // Follows the connection at each call; nothing is cached.
        return !hasNetworkConnection();
    }

    // --------------------------------------------------------------------------------------------
    // Fragments of the content area
    // --------------------------------------------------------------------------------------------

    public int getContainerId() {
        // Every content-fragment method here puts its fragment in this container, and a subclass
        // can override it to move them.
        return R.id.content_fragment;
    }

    public FragmentManager.BackStackEntry getCurrentBackStackEntry() {
        int count = fragmentManager.getBackStackEntryCount();
        // The top entry, or null when the back stack is empty.
        return (count > 0) ? fragmentManager.getBackStackEntryAt(count - 1) : null;
    }

    /** True while a detail (anything put on the back stack over the section) is shown. */
    public boolean isDetailBackStack() {
        // Also false before onCreate has set the fragment manager.
        return fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0;
    }

    public FragmentTransaction showFragment(Fragment fragment, int level, String title, String tag) {
        updateToolbarForTitle(title);
        // Sets the title at once but returns the transaction uncommitted; the caller commits it
        // and decides whether it goes on the back stack.
        return fragmentManager.beginTransaction().add(getContainerId(), fragment, tag);
    }

    public FragmentTransaction replaceFragment(Fragment fragment, int level, String title, String tag) {
        updateToolbarForTitle(title);
        return fragmentManager.beginTransaction().replace(getContainerId(), fragment, tag);
    }

    /**
     * Unlike the two above, this leaves the title alone and takes the container from the caller.
     */
    public FragmentTransaction addFragment(Fragment fragment, int level, int containerId, String tag) {
        return fragmentManager.beginTransaction().add(containerId, fragment, tag);
    }

    /** Puts a detail over the current screen; back returns to it. */
    public void showDetail(Fragment fragment, String tag) {
        // The tag names both the fragment and the back-stack entry. The resulting back-stack
        // change locks the drawer and shows the arrow through onBackStackChanged.
        fragmentManager.beginTransaction().replace(getContainerId(), fragment, tag).addToBackStack(tag).commit();
    }

    public void notifyOnHiddenChanged(boolean hidden) {
        Fragment fragment = fragmentManager.findFragmentById(getContainerId());
        if (fragment != null) {
            // Forwards the hidden state to whatever fragment sits in the content container;
            // nothing happens when it is empty.
            fragment.onHiddenChanged(hidden);
        }
    }

    // --------------------------------------------------------------------------------------------
    // Player
    // --------------------------------------------------------------------------------------------

    public void showPlayer(Fragment player) {
        // Like showDetail, the player replaces the content and back pops it.
        fragmentManager.beginTransaction().replace(getContainerId(), player, PLAYER_TAG).addToBackStack(PLAYER_TAG).commit();
    }

    public boolean isPlayerOpen() {
        return fragmentManager.findFragmentByTag(PLAYER_TAG) != null;
    }

    public boolean isPlayingLive() {
        // instanceof is false when the lookup gives null, so with no player both type checks give
        // false.
        return fragmentManager.findFragmentByTag(PLAYER_TAG) instanceof LivePlayerFragment;
    }

    public boolean isVodPlayerOpen() {
        return fragmentManager.findFragmentByTag(PLAYER_TAG) instanceof VodPlayerFragment;
    }

    public void openChannel(QuadezoChannel channel) {
        // Goes through ChannelRouter with BrowseScreen.CHANNEL_HOME, while showChannelDetails
        // starts ChannelHomeActivity directly.
        ChannelRouter.openChannel(BrowseScreen.CHANNEL_HOME, channel);
    }

    public void showChannelDetails(QuadezoChannel channel) {
        startActivity(new Intent(this, ChannelHomeActivity.class).putExtra("channelID", channel.getId()));
    }

    public void goToD2P() {
        // Opens My TV with the D2P target, the same screen that sectionOf gives for D2P.
        startActivity(new Intent(this, MyTVActivity.class).putExtras(MyTVActivity.createArguments(BrowseScreen.D2P)));
    }

    // --------------------------------------------------------------------------------------------
    // Router of the navigation events (app/d2p/events)
    // --------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VodContent event) {
        // VOD, product and banner events all go through showVodDetail; a banner passes no title or
        // subtitle, so those are null.
        showVodDetail(event.getId(), event.getTitle(), event.getSubtitle());
    }

    /** A product opened by its id (a details link, a download, a notification) shows its VOD detail. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProductContent event) {
        showVodDetail(event.productId, event.title, event.subtitle);
    }

    /** A banner of a movie, series, season or episode (BannerClickHandler) shows the VOD detail of its item. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BannerContent event) {
        showVodDetail(event.getBanner().getBannerId(), null, null);
    }

    private void showVodDetail(long id, String title, String subtitle) {
        // Koin builds the fragment from the definition qualified by VodDetailModule.TAG, with id,
        // title and subtitle as parameters. The tag's string also names the back-stack entry.
        BaseDetailFragment fragment = KoinJavaComponent.get(BaseDetailFragment.class, VodDetailModule.TAG,
                () -> parametersOf(id, title, subtitle));
        showDetail(fragment, VodDetailModule.TAG.toString());
    }

    /**
     * A schedule without an access type is shown as UNKNOWN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveScheduleContent event) {
        ContentType2 type = (event.getAccessType() != null) ? event.getAccessType() : ContentType2.UNKNOWN;
        showDetail(LiveDetailFragment.newInstance(event.getSchedule(), event.title, event.subtitle, event.getCategory(),
                event.number, type, -1), LiveDetailFragment.class.getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuadezoChannelContent event) {
        showChannelDetails(event.getChannel());
    }

    /** A channel whose next level is its contents opens its catalogue, on the second channel when one is given. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelTuple event) {
        // -1 stands for no second channel, as in onItemSelected.
        long subChannelId = event.getSecondChannel() != null ? event.getSecondChannel().getId() : -1;
        startActivity(new Intent(this, ThematicActivity.class).putExtra("extraTA", ThematicExtras.create(event.getChannel().getId(), subChannelId)));
    }

    /** A catch-up channel (a catalogue link's storefront, a catch-up row) opens its catch-up catalogue. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelPair event) {
        startActivity(new Intent(this, CatchupActivity.class).putExtra("channelId", event.getChannel().getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadSubscriptionDetailEvent event) {
        showDetail(SubscriptionDetailFragment.newInstance(event.getSubscriptionId()), SubscriptionDetailFragment.TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaContent event) {
        // CatalogNavigator posts its autoplay flag as live: set only when the send-to-TV mini player opens the item (PlayVoDLauncher)
        startVodPlayback(this, event.source, event.type, event.title, event.subtitle, event.getCategory(), event.live);
    }

    /** A live item that passed its play checks (PlayLiveUseCaseImpl): its channel plays from the given start. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveContent event) {
        startChannelPlayback(this, event.getChannelId(), event.getTitle(), event.getSubtitle(), event.getContentId(),
                TrackingEvent.UNKNOWN, event.isEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchQuery event) {
        // Opens search as an ACTION_SEARCH intent that carries the query and the search field.
        startActivity(new Intent(this, SearchActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra("query", event.query).putExtra("searchField", event.keyWords));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenSearchEvent event) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultHolder event) {
        // A section the drawer lists is opened by the drawer, whose own subscriber selects its item.
        NavigationDrawerFragment drawer = getNavigationDrawer();
        // Each drawer identifier is compared with the result's long value, and any match ends this
        // handler.
        if (drawer != null && drawer.getAllDrawerItems() != null) {
            for (com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<?, ?> item : drawer.getAllDrawerItems()) {
                if (item.getIdentifier() == event.getResult().getLong()) {
                    return;
                }
            }
        }
        Class<?> screen = sectionOf(event.getResult());
        // Nothing opens for a result that has no section or whose section is the current screen.
        if (screen != null && screen != getClass()) {
            Intent intent = new Intent(this, screen);
            if (screen == MyTVActivity.class) {
                // My TV needs the result as its target, since MY_TV and D2P both map to it.
                intent.putExtras(MyTVActivity.createArguments(event.getResult()));
            }
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkState event) {
        onNetworkUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToastEvent event) {
        // The event gives both the string resource and the Toast duration.
        Toast.makeText(this, event.textResource, event.length).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogConfig event) {
        // A new dialog is built for each event, which supplies the string ids, the positive and
        // cancel listeners, and whether the dialog can be cancelled.
        new AlertDialog.Builder(this)
                .setTitle(event.titleId)
                .setMessage(event.messageId)
                .setPositiveButton(event.positiveId, event.positiveListener)
                .setOnCancelListener(event.cancelListener)
                .setCancelable(event.cancelable)
                .show();
    }

    /** Restart TV and network catch-up need the Advanced TV agreement: once it is accepted (AcceptanceDialog), they play (ToggleState). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DefaultViewEvent event) {
        GvpSession session = GvpSessionManager.getSession();
        // With no session the agreement counts as not accepted, and the dialog gets -1 as its id.
        if (session != null && session.isAdvancedTVAgreementAccepted()) {
            BaseNavigator.showLoading(true);
        } else {
            AcceptanceDialog.newInstance(session != null ? session.getAdvancedTVId() : -1).show(fragmentManager, AcceptanceDialog.LOG_TAG);
        }
    }

    /** The activity that shows a drawer section. */
    public static Class<?> sectionOf(BrowseScreen screen) {
        // The screen must not be null, since a switch on a null enum throws NullPointerException.
        // Screens not listed give null, and the ResultHolder handler then opens nothing.
        switch (screen) {
            case HOME:
                return HomeActivity.class;
            case TV_GUIDE:
                return TVGuideActivity.class;
            case SEARCH:
                return SearchActivity.class;
            case CATCHUP:
                return CatchupActivity.class;
            case MY_ACCOUNT_SUBSCRIPTIONS:
                return SubscriptionsActivity.class;
            case PREFERENCES:
                return PayTVPreferenceActivity.class;
            case MY_TV:
            // Both reach MyTVActivity, and createArguments with the screen tells them apart.
            case D2P:
                return MyTVActivity.class;
            default:
                return null;
        }
    }
}
