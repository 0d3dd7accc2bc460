/*
 * Shows a grid of live programs for one genre on the day that lies position days after the
 * server's current time. loadSchedules turns that day and genre into a time window and a set of
 * program filters, asks the player service for matching schedules, then shows either the grid or
 * an error page and reports the result count to the hosting activity. While resumed, the fragment
 * is registered with PvrRecordingManager so recording changes rebind the grid, and a time-tick
 * receiver refreshes the visible cells each minute; onPause undoes both. Genre and day come from
 * the arguments set by newInstance, and updateFilter swaps them and reloads.
 */
package epg.genre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView;
import com.melvero.mca.gvpclient.model.ProgramFilter;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.model.type.ProgramType;
import com.tid.enjoy.R;

import app.aura.api.GvpSession;
import app.aura.profile.GvpConfiguration;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.common.DeviceUtils;
import app.gvp.util.ServiceLocator;
import app.model.category.ContentCategory;
import app.pvr2.PvrRecordingManager;
import app.ui.adapters.LiveCoverAdapter;
import app.ui.dialog.gesture.BaseFragment;
import app.util.events.EventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class GenreScheduleFragment extends BaseFragment implements PvrRecordingManager.PvrCallback{
    public static final String TAG = GenreScheduleFragment.class.getSimpleName();
    /**
     * Static, so it is shared by all instances; it is set on each onCreateView and used for the
     * error text width.
     */
    public static int screenWidth;

    public ContentCategory genre;
    public int position;
    public GridRecyclerView recyclerView;
    public LiveCoverAdapter adapter;
    public View rootView;
    public EventListener gridHost;
    public View errorView;
    public View loadingView;

    /**
     * Id returned by registerCallback in onResume and passed back to unregisterCallback in
     * onPause.
     */
    public int registrationId;

    public BroadcastReceiver timeTickReceiver;

    /**
     * Rebinds every grid cell once the recording manager is ready.
     */
    @Override
    public void onPvrReady() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Replaces the adapter contents rather than appending, then scrolls back to the top and hides
     * the loading and error views.
     */
    public void showSchedules(List<LiveSchedule> aSchedulesList) {
        adapter.clearItems();
        adapter.addItems(aSchedulesList, false);

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * recyclerView is null until onCreateView has run, hence the check.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (recyclerView != null) {
            recyclerView.refreshColumns();
        }
    }

    /**
     * Expects the arguments bundle written by newInstance; genreValue is mapped back to a
     * ContentCategory through fromInt.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt("position");
        genre = ContentCategory.fromInt(getArguments().getInt("genreValue"));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_epg_filter, container, false);

        final Breadcrumb.Builder breadcrumbBuilder = new Breadcrumb.Builder();
        breadcrumbBuilder.genreFilter(genre.name());
        breadcrumbBuilder.contentType(ContentType2.LIVE, true);

        final Breadcrumb breadcrumb = breadcrumbBuilder.build();
        // A new adapter is built for each view creation, with a breadcrumb that records the genre
        // and the LIVE content type.
        adapter = new LiveCoverAdapter(getActivity(), breadcrumb);

        recyclerView = rootView.findViewById(R.id.recyclerview_grid);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background_action_bar));
        recyclerView.setAdapter(adapter);

        errorView = rootView.findViewById(R.id.linearlayout_error_page);
        loadingView = rootView.findViewById(R.id.loading_grid);

        // Read before loadSchedules so a possible error page can size its text.
        screenWidth = DeviceUtils.getScreenWidth(getActivity());

        loadSchedules();

        return rootView;
    }

    /**
     * Mirrors onResume: drops the recording callback and the per-minute receiver.
     */
    public void onPause() {
        super.onPause();

        PvrRecordingManager.getInstance(getActivity()).unregisterCallback(registrationId);
        stopTimeUpdates();
    }

    public void onResume() {
        super.onResume();

        registrationId = PvrRecordingManager.getInstance(getActivity()).registerCallback(this);
        startTimeUpdates();
    }

    /**
     * The hosting activity must implement EventListener, or this cast throws ClassCastException.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridHost = (EventListener) getActivity();
    }

    /**
     * Returns -1 while the grid is absent or hidden, for example while the error page is shown.
     */
    public final int getFirstVisiblePosition() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            // Assumes the grid is laid out by a GridLayoutManager.
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            return gridLayoutManager.findFirstVisibleItemPosition();
        }

        return -1;
    }

    public final int getLastVisiblePosition() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            return gridLayoutManager.findLastVisibleItemPosition();
        }

        return -1;
    }

    /**
     * Registers the receiver only once, so repeated calls just refresh. ACTION_TIME_TICK is
     * broadcast each minute and can only be received by a receiver registered at runtime.
     */
    public final void startTimeUpdates() {
        if (timeTickReceiver == null) {
            // Refreshes the visible items every minute
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    adapter.refreshVisibleLayouts(getFirstVisiblePosition(), getLastVisiblePosition());
                }
            };

            getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        // Refreshes at once as well, so cells are current right after resuming instead of up to a
        // minute later.
        adapter.refreshVisibleLayouts(getFirstVisiblePosition(), getLastVisiblePosition());
    }

    /**
     * All times here are in seconds.
     */
    public final void loadSchedules() {
        long currentTimeMs = GvpConfiguration.getServerTimeSeconds();
        // Day 0 starts at the current time, so programs that have already ended are excluded;
        // later days start at midnight. At 10:30 with position 2, the window runs from 00:00 to
        // 23:59 two days ahead; with position 0 it runs from 10:30 to 23:59 today.
        long prevDayAtZero = position == 0 ? currentTimeMs : timeAtHourMinute(currentTimeMs + (position * 86400), 00, 00);
        long nextDayAtZero = timeAtHourMinute(currentTimeMs + (position * 86400), 23, 59);

        String logMessage = "[selectSchedules][" + position + "]: (" + prevDayAtZero + " - " + nextDayAtZero + ")";

        // An effectively final copy so the callback lambda can pass the window start to
        // showErrorPage.
        final long finalSelectedTime = prevDayAtZero;

        ServiceLocator.getPlayerService().filterSchedules(getProgramFilters(genre),
                prevDayAtZero,
                nextDayAtZero,
                aList -> {
                    int totalResults = 0;

                    // A null or empty result shows the error page; either way the host is told the
                    // count, which is 0 in the error case.
                    if (null != aList && !aList.isEmpty()) {
                        showSchedules(aList);
                        totalResults = aList.size();
                    } else {
                        showErrorPage(finalSelectedTime, genre);
                    }

                    String completedMessage = "[onCompleted][" + position +  "] ";

                    gridHost.onEvent2(ContentType2.LIVE, totalResults, position, genre.name());
                });
    }

    /**
     * Clearing the field lets a later startTimeUpdates register again and prevents a second
     * unregisterReceiver call, which would throw IllegalArgumentException.
     */
    public final void stopTimeUpdates() {
        if (timeTickReceiver != null) {
            getActivity().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    /**
     * Stores the genre as its int value and the day offset; onCreate reads both back.
     */
    public static GenreScheduleFragment newInstance(ContentCategory genre, int pos) {
        GenreScheduleFragment fragment = new GenreScheduleFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("genreValue", genre.value());
        bundle.putInt("position", pos);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Takes and returns epoch seconds; the date is kept and the time of day is set in the default
     * time zone, seconds and milliseconds zeroed. With hours 23 and minutes 59 the result is
     * 23:59:00 of the same day.
     */
    public static long timeAtHourMinute(long dateSeconds, int hours, int minutes) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(dateSeconds * 1000L);
        calendar.set(GregorianCalendar.HOUR_OF_DAY, hours);
        calendar.set(GregorianCalendar.MINUTE, minutes);
        calendar.set(GregorianCalendar.SECOND, 0);
        calendar.set(GregorianCalendar.MILLISECOND, 0);

        return calendar.getTimeInMillis() / 1000L;
    }

    /**
     * Maps a genre to one or more program-type filters; a genre with no case here gives an empty
     * list.
     */
    public ArrayList<ProgramFilter> getProgramFilters(ContentCategory genre) {
        ArrayList<ProgramFilter> filters = new ArrayList<>();

        switch (genre) {
            case FILMS:
                filters.add(new ProgramFilter(ProgramType.MSEPG_MOVIE, null));
                break;
            case SERIES:
                filters.add(new ProgramFilter(ProgramType.MSEPG_SERIES, null));
                break;
            case SPORTS:
                filters.add(new ProgramFilter(ProgramType.MSEPG_SPORTS, null));
                break;
            case KIDS:
                filters.add(new ProgramFilter(ProgramType.MSEPG_KIDS, null));

                int subtitle = GvpSession.instance.getGenreChildrenId();
                if (subtitle != -1) {
                    // These two filters are built from the type's int value plus the children
                    // genre id, so kids films and kids series are matched as well.
                    filters.add(new ProgramFilter(ProgramType.MSEPG_MOVIE.getValue(), subtitle));
                    filters.add(new ProgramFilter(ProgramType.MSEPG_SERIES.getValue(), subtitle));
                }

                break;
            case OTHERS:
                filters.add(new ProgramFilter(ProgramType.MSEPG_SHORTFILM, null));
                filters.add(new ProgramFilter(ProgramType.MSEPG_NEWS, null));
                filters.add(new ProgramFilter(ProgramType.MSEPG_MINISERIES, null));
                break;
            case TVSHOWS:
                filters.add(new ProgramFilter(ProgramType.MSEPG_SPECIAL, null));
                break;
        }
        String logMessage = "[getProgramFilters]: " + genre.name() + " " + filters.toString();
        return filters;
    }

    /**
     * Hides the image and retry views and fits the message to half the screen width on tablets or
     * 90% on phones.
     */
    public void showErrorPage(long calendarAux, ContentCategory genre) {
        rootView.findViewById(R.id.linearlayout_error_page).setBackgroundColor(getResources().getColor(R.color.background_action_bar));
        TextView textError = rootView.findViewById(R.id.text_error_page);
        textError.setTextColor(getResources().getColor(R.color.textcolor_title_tabs_epg_filter));

        if (isTablet) {
            textError.getLayoutParams().width = (int) (screenWidth * 0.5);
        } else {
            textError.getLayoutParams().width = (int) (screenWidth * 0.9);
        }

        rootView.findViewById(R.id.image_error_page).setVisibility(View.GONE);
        rootView.findViewById(R.id.retryTextView).setVisibility(View.GONE);

        // getLastUpdate() is in seconds, like the window start. A day starting after the last
        // update shows the no-EPG message; otherwise it reports that the genre has no content.
        if (calendarAux > ServiceLocator.getPlayerService().getLastUpdate()) {
            textError.setText(R.string.epg_results_page_no_epg_text);
        } else {
            final String genreStr;
            switch (genre) {
                case FILMS:
                    genreStr = getString(R.string.movies);
                    break;
                case SERIES:
                    genreStr = getString(R.string.series);
                    break;
                case SPORTS:
                    genreStr = getString(R.string.sport);
                    break;
                case TVSHOWS:
                    genreStr = getString(R.string.tvshow);
                    break;
                case KIDS:
                    genreStr = getString(R.string.children);
                    break;
                case OTHERS:
                    genreStr = getString(R.string.other);
                    break;
                default:
                    genreStr = "";
                    break;
            }
            textError.setText(getString(R.string.epg_results_page_no_content_text) + ": " + genreStr);
        }

        // The error view replaces both the grid and the loading indicator.
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Loads the schedules for the new genre and day without rebuilding the view or its adapter.
     */
    public void updateFilter(ContentCategory item, int position) {
        this.position = position;
        this.genre = item;

        loadSchedules();
    }

    /**
     * Rebinds every cell whenever a recording changes state.
     */
    @Override
    public void onStateNotified(PVRRecordingStateType newState) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Intentionally takes no action.
     */
    @Override
    public void onCallbackStateChanged(PVRRecordingStateType arg0) {
    }
}
