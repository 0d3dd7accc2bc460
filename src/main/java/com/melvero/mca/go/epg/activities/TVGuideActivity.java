/*
 * Hosts the TV guide fragment and manages the footbar and floating filter button around it.
 * onCreate registers a back-stack listener: when a fragment is pushed it hides one filter view,
 * and when the stack empties it shows one again. onCreate also sets the toolbar title and either
 * reuses a TvGuideFragment found by tag or creates a new one. onResume adds that fragment once.
 * The footbarShown flag ties toggleFilterViews to showFilterViews, so the view that was hidden is
 * the one restored. A Koin-injected coroutine scope carries channel updates and is cancelled in
 * onDestroy.
 */
package com.melvero.mca.go.epg.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvero.mca.go.common.activities.BaseActivity;
import com.tid.enjoy.R;

import app.client.mobile.core.player.PlayerService;
import app.drawer.analytics.BrowseScreen;
import epg.genre.TvGuideFragment;
import app.di.modules.CoroutineModule;
import app.util.coroutine.ScopeUtils;

import kotlinx.coroutines.CoroutineScope;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import kotlin.Lazy;

public class TVGuideActivity extends BaseActivity {
    public static final String TAG = TVGuideActivity.class.getSimpleName();

    /**
     * Set in onCreate, so onBackPressed relies on onCreate having run.
     */
    public TvGuideFragment tvGuideFragment = null;

    public String currentTitle = null;

    public Toolbar footbar;

    public FloatingActionButton filterButton;

    // Whether the footbar (rather than the filter button) was the view hidden last
    public boolean footbarShown = true;

    /**
     * Resolved lazily on first getValue, which happens either in updateEpgForChannels or in
     * onDestroy, where the scope is cancelled.
     */
    public final Lazy<CoroutineScope> scope = KoinJavaComponent.inject(CoroutineScope.class, CoroutineModule.defaultScopeQualifier);

    // ************************************************************************************************
    // LIFECYCLE
    // ***********************************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check the back stack; when it changes, we show or hide
        // the filter views according to whether a back stack
        // entry is present
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // An empty back stack means the guide itself is on top again.
                if (getCurrentBackStackEntry() == null) {
                    // no back stack entry left, restore filter views
                    restoreFilterViews(TVGuideActivity.this);
                } else {
                    // otherwise, conceal filter views
                    concealFilterViews(TVGuideActivity.this);
                }
            }
        });

        // set title
        currentTitle = (getCurrentNavigationItem() != null) ? getCurrentNavigationItem().getName() : "";
        // Falls back to an empty title when no navigation item is current.
        updateToolbarForTitle(currentTitle);

        // tvguide
        tvGuideFragment = (TvGuideFragment) fragmentManager.findFragmentByTag(BrowseScreen.TV_GUIDE.name());
        // A fragment found by tag was restored by the fragment manager; setting
        // isFirstNetworkReceive makes onResume skip adding it, so it is not added twice.
        if (tvGuideFragment == null) {
            tvGuideFragment = new TvGuideFragment();
        } else {
            isFirstNetworkReceive = true;
        }
    }

    @Override
    public void onDestroy() {
        ScopeUtils.cancelScope(scope.getValue());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // hasResumed makes the add happen on the first qualifying resume only.
        if (!isPaused && !hasResumed) {
            hasResumed = true;
            if (!isFirstNetworkReceive) {
                addFragment(tvGuideFragment, BrowseScreen.TV_GUIDE.getLevel(), getContainerId(), BrowseScreen.TV_GUIDE.name()).commit();
            }
        }
    }

    @Override
    public void updateToolbarForTitle() {
        updateToolbarForTitle(currentTitle);
    }

    @Override
    public boolean hasDrawerLock() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // toggleFilterForm returning true means it consumed the back press; only otherwise does
        // the default back run.
        if (!tvGuideFragment.toggleFilterForm()) {
            super.onBackPressed();
        }
    }

    @Override
    public void updateEpgForChannels(List<Long> channelIds) {
        String message = "[updateEPGForActivity] channelsIds: " + channelIds;

        // Passes false and this activity's scope, so the work is cancelled along with the scope in
        // onDestroy.
        PlayerService.getInstance()
                     .updateChannels(channelIds, false, scope.getValue());
    }

    /**
     * Static wrappers let the anonymous back-stack listener reach the instance methods.
     */
    public static void restoreFilterViews(TVGuideActivity activity) {
        activity.showFilterViews();
    }

    public static void concealFilterViews(TVGuideActivity activity) {
        activity.toggleFilterViews();
    }

    /**
     * Until this runs, footbar and filterButton are null and both show and toggle return early.
     * The form is inflated with attachToRoot false and then added explicitly to the container.
     */
    public void setupFilterViews() {
        CoordinatorLayout layout = findViewById(R.id.coordinator_layout);
        getLayoutInflater().inflate(R.layout.widget_filter, layout, true);

        FrameLayout filterFormContainer = findViewById(R.id.filter_form);

        View epgFilterForm = getLayoutInflater().inflate(R.layout.widget_epg_filter_form, filterFormContainer, false);
        filterFormContainer.addView(epgFilterForm);

        filterButton = findViewById(R.id.button_filter);
        footbar = findViewById(R.id.footbar);
    }

    public final void showFilterViews() {
        if (footbar == null || filterButton == null) {
            return;
        }

        // Restores whichever view toggleFilterViews hid. For example, if the footbar was visible
        // on a push, it is hidden and footbarShown stays true, so the next empty stack shows the
        // footbar again.
        if (footbarShown) {
            footbar.setVisibility(View.VISIBLE);
        } else {
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    public final void toggleFilterViews() {
        if (footbar == null || filterButton == null) {
            return;
        }

        // When the footbar is already not visible, the filter button is hidden instead, and the
        // flag records that.
        if (footbar.getVisibility() == View.VISIBLE) {
            footbarShown = true;
            footbar.setVisibility(View.INVISIBLE);
        } else {
            footbarShown = false;
            filterButton.setVisibility(View.INVISIBLE);
        }
    }
}
