/*
 * Shows the EPG as one page per day, filtered by a content category, with a genre form beside it.
 * onCreate reads the genre and day from the intent, builds the day adapter and adds the page
 * together with the filter form. setupFilterContent fills the genre list, and a tap there only
 * stages a pending genre. onFilterSubmit promotes that genre, derives a timestamp from the current
 * page, tracks it, re-filters the adapter and scrolls. scrollToSelectedDay turns the stored
 * timestamp back into a page index relative to server time, and it runs again on every resume.
 */
package com.melvero.mca.go.epg.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.activities.ViewPagerActivity;
import com.tid.enjoy.R;

import app.aura.profile.GvpConfiguration;
import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.analytics.model2.ContentType2;
import analytics2.AnalyticsTracker;
import app.common.CategoryUtils;
import app.common.DeviceUtils;
import app.di.provider.DependencyProvider;
import app.epg.list.DayPagerAdapter;
import app.model.category.ContentCategory;
import app.d2p.events.SectionNavigator;
import app.util.events.EventListener;
import demand.ui.FilterAdapter;

import java.util.ArrayList;

public class EPGFilterActivity extends ViewPagerActivity implements EventListener {
    public static final String TAG3 = EPGFilterActivity.class.getSimpleName();

    public DayPagerAdapter filterAdapter;

    public long selectedTimestamp;

    public ContentCategory selectedGenre;

    public ContentCategory pendingGenre;

    public String title;

    public FilterAdapter genreListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int categoryUniqueId = intent.getIntExtra("genreValue",
                                                  ContentCategory.FILMS.value());
        // The int extra is used here as an index into the enum's declaration order, and it is
        // passed to fromInt for the adapter; when the extra is absent it defaults to the value of
        // FILMS, and an index outside the enum throws ArrayIndexOutOfBoundsException.
        selectedGenre = ContentCategory.values()[categoryUniqueId];
        // 0 means no day was chosen, and scrollToSelectedDay then shows page 0.
        selectedTimestamp = intent.getLongExtra("selected_timestamp", 0L);

        this.filterAdapter = new DayPagerAdapter(fragmentManager, getApplicationContext(), ContentCategory.fromInt(categoryUniqueId));

        // The second entry of the menu array is both the page title and the value returned by
        // isFilterEnabled.
        title = getResources().getStringArray(R.array.menu_array_with_live_ott)[1];

        boolean isTablet = DeviceUtils.isTabletDevice(this);
        addPageWithFilter(title, this.filterAdapter, isTablet, R.layout.widget_epg_filter_form);
    }

    @Override
    public void onResume() {
        super.onResume();

        scrollToSelectedDay();
    }

    /**
     * Applies the pending genre as the adapter's filter.
     */
    @Override
    public void onFilterSubmit() {
        // Submitting before any genre was tapped changes nothing: no tracking, no refilter and no
        // scroll.
        if (pendingGenre == null) {
            return;
        }

        selectedGenre = pendingGenre;
        // Clearing the pending genre makes a repeated submit without a new tap a no-op.
        pendingGenre = null;

        // Each page is one day after server now, so page 2 gives now + 172800 seconds.
        selectedTimestamp = GvpConfiguration.getServerTimeSeconds() + getCurrentPage() * 86400L;

        trackGenreSelection(selectedGenre, selectedTimestamp);

        filterAdapter.setFilter(selectedGenre);

        // Because the timestamp was just derived from the current page, rounding in
        // scrollToSelectedDay lands back on that same page.
        scrollToSelectedDay();
    }

    @Override
    public void onFilterOpen() {
        // The adapter stays null until setupFilterContent has run.
        if (genreListAdapter != null) {
            genreListAdapter.selectItem(selectedGenre.value(), true);
        }
    }

    @Override
    public String isFilterEnabled() {
        return title;
    }

    @Override
    public void setupFilterContent() {
        RecyclerView genreList = filterForm.findViewById(R.id.filter_genres_epg);
        genreList.setNestedScrollingEnabled(false);

        ArrayList genreItems = CategoryUtils.toFilterItems(CategoryUtils.CATEGORIES, this);
        // The callback only stages the choice and raises the inherited filterPending flag; the
        // genre is applied only in onFilterSubmit.
        genreListAdapter = new FilterAdapter(genreItems, selectedGenre.value(), (id, selected) -> {
            pendingGenre = ContentCategory.fromLong(id);
            filterPending = true;
        });

        CategoryUtils.initializeList(genreList, genreListAdapter, this);

        // Highlights the currently applied genre in the freshly built list.
        onFilterOpen();
    }

    public void scrollToSelectedDay() {
        if (selectedTimestamp == 0L) {
            setCurrentPage(0);
        } else {
            long serverTime = GvpConfiguration.getServerTimeSeconds();
            // Rounds the difference to whole days; a timestamp 1.6 days ahead gives page 2 and one
            // 0.4 days behind gives page 0.
            int currentDay = (int) Math.round((selectedTimestamp - serverTime) / 86400.0);
            setCurrentPage(currentDay);
        }
    }

    @Override
    public void onFilterSwitchChanged(boolean isOn) {
        // Reports a filter event with an empty label, whichever way the switch moved.
        trackFilterEvent("");
    }

    @Override
    public boolean hasDrawerLock() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always opens the TV guide instead of finishing through the default behaviour.
        SectionNavigator.openTvGuide();
    }

    public final void trackGenreSelection(ContentCategory genre, long selectedTimestamp) {
        // Integer division truncates, so 129600 seconds ahead (1.5 days) is reported as day 1,
        // while scrollToSelectedDay would round it to page 2.
        int selectedDay = (int) ((selectedTimestamp - GvpConfiguration.getServerTimeSeconds()) / 86400L);
        AnalyticsTracker.trackGenreFilter(this, selectedDay, "" + genre);
    }

    @Override
    public void onEvent2(ContentType2 contentType2, int programId, Integer currentPage, String title) {
        String message = "[sendFilterEvent] currentItem: " + getCurrentPage();
        // Validate the page
        if (currentPage != null
                && getCurrentPage() == currentPage.intValue()) {
            ScreenEventListener api = DependencyProvider.getPlaybackApi();
            TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
            eventBuilder.setScreen(ScreenName.FILTER);
            eventBuilder.setContentType(contentType2, programId, null, title);

            // Send event
            api.onScreenEvent(eventBuilder.build());
        }
    }
}
