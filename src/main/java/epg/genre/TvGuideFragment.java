/*
 * Shows the TV guide as a channel list whose loading is driven by an EpgController created in
 * onCreateView, and hosts a genre filter form built from views owned by the TVGuideActivity host.
 * Broadcast receivers for schedule, channel and stream updates, plus a time-tick receiver, are
 * registered in onResume and removed in onPause; EventBus cast events and PVR callbacks also
 * trigger adapter refreshes or reloads. Reloads share lastEpgUpdate and pendingUpdate, so a
 * loader-showing reload within 3 seconds of the last load is deferred until the next staleness
 * check. onCreateView must run before onResume, because the resume path calls into presenter.
 */
package epg.genre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.epg.activities.EPGFilterActivity;
import com.melvero.mca.go.epg.activities.TVGuideActivity;
import com.melvero.mca.go.epg.widgets.EPGRecyclerView;
import com.melvero.mca.go.send2tv.Send2TVExtensionsKt;
import com.melvero.mca.go.send2tv.view.miniplayer.Send2TVMiniPlayerLayout;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import analytics.ScreenEventListener;
import app.analytics.model2.ContentType2;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import app.cast.events.model.basic.CastConnectedEvent;
import app.cast.events.model.basic.CastDisconnectEvent;
import app.cast.events.model.basic.CastEndedEvent;
import app.cast.events.model.basic.CastIdleEvent;
import app.cast.events.model.basic.CastLoadingEvent;
import app.cast.events.model.basic.CastSeekStartEvent;
import demand.ui.FilterAdapter;
import app.di.provider.DependencyProvider;
import app.model.category.ContentCategory;
import app.epg.controller.EpgController;
import app.epg.controller.EpgFilterBar;
import app.epg.list.ChannelAdapter;
import app.ui.transition.TransitionBuilder;
import app.ui.dialog.gesture.BaseFragment;
import app.common.CategoryUtils;
import app.common.DeviceUtils;
import app.common.FontUtils;
import app.ui.decoration.DrawableDividerDecoration;
import app.util.ViewUtilsKt;
import app.aura.profile.GvpConfiguration;
import app.epg.event.EpgEventType;
import app.pvr2.PvrRecordingManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class TvGuideFragment extends BaseFragment implements PvrRecordingManager.PvrCallback {

    public static final String TAG = TvGuideFragment.class.getSimpleName();

    /**
     * Created in onCreateView only when the host is an AppCompatActivity; its minStartTime and
     * maxEndTime give the loaded range checked by reloadEpgIfNeeded.
     */
    public EpgController presenter;

    public EPGRecyclerView epgList;

    public FloatingActionButton filterButton;

    public Toolbar footBar;

    public View filterOverlay;

    public CardView filterForm;

    public ImageView filterBack;

    /**
     * The view that last opened the filter form (the floating button or the footbar), set in
     * onFilterButtonClick; toggleFilterForm animates from it and picks which icon to swap.
     */
    public View filterAnchor;

    public View submitButton;

    public View cancelButton;

    public FilterAdapter genreAdapter;



    // Mantenemos crear un seguimiento del pvr request
    public int pendingRequestId;

    public Send2TVMiniPlayerLayout miniPlayer;


    public ChannelAdapter epgAdapter;

    /**
     * Genre currently applied to the list; it is replaced by pendingGenre only on submit, and
     * readers treat null as no genre.
     */
    public ContentCategory selectedGenre = ContentCategory.FILMS;


    /**
     * True once a genre is tapped in the open form; reset each time the form opens and also passed
     * into the breadcrumb.
     */
    public boolean genreChanged;

    /**
     * Non-null only while registered; unregisterReceivers clears it so a second unregister is
     * skipped.
     */
    public BroadcastReceiver epgReceiver;

    public BroadcastReceiver timeTickReceiver;

    /**
     * Genre tapped in the form but not yet submitted; cleared whenever the selection is reset.
     */
    public ContentCategory pendingGenre;

    /**
     * Wall-clock millis of the last loadEpg call; the initial 0 makes the first 3-second check
     * always treat the data as old.
     */
    public long lastEpgUpdate = 0;

    /**
     * Set when reloadEpgIfNeeded defers a reload; refreshEpgIfStale runs it later and loadEpg
     * clears it.
     */
    public boolean pendingUpdate = false;

    /**
     * -1 means no time is waiting for the presenter.
     */
    public long pendingTimestamp = -1L;


    /**
     * Creates and registers the receiver only while the field is null, so repeated calls do not
     * register twice; ACTION_TIME_TICK is a system broadcast sent each minute. The staleness check
     * at the end runs on every call, registered or not.
     */
    public final void registerTimeTickReceiver() {
        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, final Intent intent) {
                    refreshEpgIfStale();
                }
            };
            if (getActivity() != null) {
                getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            }
        }
        refreshEpgIfStale();
    }

    /**
     * Moves the adapter highlight back to the applied genre and drops any unsubmitted tap, so
     * reopening the form never shows a stale choice.
     */
    public final void clearGenreSelection() {
        if (genreAdapter != null) {
            genreAdapter.selectItem(selectedGenre.value(), true);
        }
        pendingGenre = null;
    }

    /**
     * Reports the EPG screen with the activity attached; called on view creation and whenever the
     * fragment is unhidden.
     */
    public final void trackEpgOpened() {

        ScreenEventListener screenEventListener ;
        TrackingEventBuilder eventBuilder;

        screenEventListener = DependencyProvider.getPlaybackApi();

        eventBuilder = new TrackingEventBuilder();
        eventBuilder.setScreen(ScreenName.EPG);
        eventBuilder.setActivity(getActivity());

        screenEventListener.onScreenEvent(eventBuilder.build());
    }

    /**
     * Reports the non-OTT EPG screen without an activity; the scroll listener limits it to once
     * per downward run.
     */
    public final void trackNonOttEpg() {


        ScreenEventListener screenEventListener ;
        TrackingEventBuilder eventBuilder;

        screenEventListener = DependencyProvider.getPlaybackApi();

        eventBuilder = new TrackingEventBuilder();
        eventBuilder.setScreen(ScreenName.EPG_NON_OTT);


        screenEventListener.onScreenEvent(eventBuilder.build());
    }

    /**
     * Builds the genre list inside filterForm, so setupViews must have looked the form up first.
     * Taps only stage pendingGenre and flag genreChanged; nothing is applied until submit.
     */
    public final void setupGenreFilter() {
        RecyclerView genres;
        ArrayList content;

        genres = (RecyclerView) filterForm.findViewById(R.id.filter_genres_epg);
        content = CategoryUtils.toFilterItems(CategoryUtils.CATEGORIES, getActivity());
        genreAdapter = new FilterAdapter(content, selectedGenre.value(), (id, selected) -> {
            pendingGenre = ContentCategory.fromLong(id);
            genreChanged = true;
        });
        CategoryUtils.initializeList(genres, genreAdapter, getActivity());
        clearGenreSelection();
    }

    /**
     * Replays a time that arrived through scheduleTimestamp before presenter existed, then clears
     * the sentinel so it is not replayed again.
     */
    public final void applyPendingTimestamp() {
        if (pendingTimestamp != -1L) {
            scheduleTimestamp(pendingTimestamp);
            pendingTimestamp = -1L;
        }
    }

    public final void unregisterReceivers() {
        if (epgReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(epgReceiver);
            epgReceiver = null;
        }
        unregisterTimeTickReceiver();
    }

    public final void unregisterTimeTickReceiver() {
        if (timeTickReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    public final void refreshCastState() {
        presenter.refreshAdapter();
    }

    /**
     * Any recording state change reloads with the -1 range, which always passes the overlap check;
     * with no loader the reload is never deferred.
     */
    @Override
    public void onStateNotified(PVRRecordingStateType type) {
        reloadEpgIfNeeded(false, -1, -1);
    }

    @Override
    public void onCallbackStateChanged(PVRRecordingStateType type) {
        // Do nothing
    }

    @Override
    public void onPvrReady() {
        reloadEpgIfNeeded(false, -1, -1);
    }

    /**
     * Each cast event handler runs on the main thread and refreshes the adapter so rows reflect
     * the new cast state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastBuffering(CastConnectedEvent event) {
        String message = "[onCastBuffering]: " + event;
        refreshCastState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastDisconnect(CastDisconnectEvent event) {
        String message = "[onCastDisconnect]: " + event;
        refreshCastState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastIdle(CastIdleEvent event) {
        String message = "[onCastIdle]: " + event;
        refreshCastState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPaused(CastLoadingEvent event) {
        String message = "[onCastPaused]: " + event;
        refreshCastState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPlaying(CastEndedEvent event) {
        String message = "[onCastPlaying]: " + event;
        refreshCastState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastReadyEvent(CastSeekStartEvent event) {
        String message = "[onCastReadyEvent]: " + event;
        refreshCastState();
    }

    /**
     * Rebuilds the adapter so rows re-lay out for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter != null) {
            presenter.reloadAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // List, presenter and filter wiring happen only for an AppCompatActivity host; the screen
        // event is tracked either way.
        View rootView = inflater.inflate(R.layout.fragment_tv_guide, container, false);
        LinearLayout filter = (LinearLayout) rootView.findViewById(R.id.wrapper_epg_filter);

        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            EpgFilterBar filterBar = new EpgFilterBar((AppCompatActivity) getActivity(),
                    (CoordinatorLayout.LayoutParams) filter.getLayoutParams(), isTablet);

            filter.addView(filterBar.getFilterBar());
            LoadingView loading = (LoadingView)rootView.findViewById(R.id.loading_epg);
            epgList = (EPGRecyclerView) rootView.findViewById(R.id.listview);
            final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            epgList.setLayoutManager(llm);
            epgList.setHasFixedSize(true);
            Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.line_divider_epg);
            epgList.addItemDecoration(new DrawableDividerDecoration(divider));
            final RecyclerView.ItemAnimator animator = epgList.getItemAnimator();
            // All four item animations use 200 ms.
            animator.setAddDuration(200);
            animator.setChangeDuration(200);
            animator.setMoveDuration(200);
            animator.setRemoveDuration(200);
            // The adapter starts with a breadcrumb from the initial FILMS genre and genreChanged
            // false; openEpgFilterActivity later replaces it.
            epgAdapter = new ChannelAdapter(getActivity().getApplicationContext(), buildFilterParams());
            epgList.setAdapter(epgAdapter);
            presenter = new EpgController(getActivity(),
                    filterBar, loading, epgList);
            epgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Set after a non-OTT event is tracked and cleared when scrolling up while the
                // last visible row is playable, so one downward run sends at most one event.
                public boolean handled;


                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                    int position = epgList.getLastVisiblePosition();
                    if (epgAdapter != null && position != -1) {
                        LiveChannel channel = epgAdapter.getChannel(position);
                        if (channel != null) {
                            // A channel counts as non-OTT when it has the -1 id or is not in
                            // SUBSCRIBED_PLAYABLE mode.
                            boolean isNonOttChannel = channel.getId() == -1L ||
                                    channel.mode != LiveChannelMode.SUBSCRIBED_PLAYABLE;
                            // Example: scrolling down until the last visible row has id -1 tracks
                            // once; further downward scrolls send nothing until an upward scroll
                            // lands on a playable subscribed row.
                            if (dy > 0 && !handled && isNonOttChannel) {
                                trackNonOttEpg();
                                handled = true;
                            }
                            if (dy < 0 && !isNonOttChannel) {
                                handled = false;
                            }
                        }
                    }
                }
            });
            // setupViews casts the host to TVGuideActivity.
            setupViews();
        }
        trackEpgOpened();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            trackEpgOpened();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause pairs with the register in onResume, so cast events only arrive
        // while the fragment is resumed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PvrRecordingManager.getInstance(getActivity()).unregisterCallback(pendingRequestId);
        unregisterReceivers();
    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Read before super.onResume(); a first resume loads the EPG unconditionally, while later
        // ones only refresh and run a deferred load if one is due.
        boolean justRecreated = super.firstResume;
        super.onResume();

        pendingRequestId = PvrRecordingManager.getInstance(getActivity()).registerCallback(this);
        // Also registers the time-tick receiver when an activity is attached.
        registerEpgReceivers();
        if (justRecreated) {
            loadEpg(false);
        } else {
            refreshEpgIfStale();
        }
        // Runs after the load so a buffered time is applied to the now-existing presenter.
        applyPendingTimestamp();
        if(presenter!= null)
            presenter.reloadAdapter();




    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The per-minute staleness check runs only while the fragment is visible to the user.
        if (!isVisibleToUser) {
            unregisterTimeTickReceiver();
        } else {
            registerTimeTickReceiver();
        }
    }

    /**
     * The overlay and cancel only close the form; submit closes it, applies the staged genre if
     * one was tapped, and then opens the filter activity even when no genre changed.
     */
    public final void setupFilterClickListeners() {
        filterButton.setOnClickListener(v -> onFilterButtonClick(filterButton));
        footBar.setOnClickListener(v -> onFilterButtonClick(footBar));
        filterOverlay.setOnClickListener(v -> toggleFilterForm());

        submitButton.setOnClickListener(v-> {
            toggleFilterForm();
            if (genreChanged) {
                selectedGenre = pendingGenre;
                pendingGenre = null;
            }
            openEpgFilterActivity();
        });

        cancelButton.setOnClickListener(v-> toggleFilterForm());
    }

    /**
     * presenter.refreshEpg runs on every call; a full load follows only when an update was
     * deferred and more than 3000 ms have passed. Example: load at 10,000 ms, deferred event at
     * 11,500, check at 14,000 gives 4000 > 3000, so loadEpg runs.
     */
    public final void refreshEpgIfStale() {
        presenter.refreshEpg();
        if (pendingUpdate && System.currentTimeMillis() - lastEpgUpdate > 3000) {
            loadEpg(false);
        }
    }

    /**
     * A null genre falls back to OTHERS; the presenter's current time is sent as
     * selected_timestamp. SINGLE_TOP with CLEAR_TOP reuses an existing filter activity instead of
     * stacking a new one.
     */
    public final void openEpgFilterActivity() {
        Bundle bundle = new Bundle();
        int genre = selectedGenre != null ? selectedGenre.value() : ContentCategory.OTHERS.value();

        long timeStampToSend = presenter.getCurrentTime();

        String message = "[filterEPGPrograms]: " + genre + " " + (selectedGenre != null ? selectedGenre.name() : "");

        epgAdapter.setBreadcrumb(buildFilterParams());
        trackFilterApplied(selectedGenre, timeStampToSend);
        bundle.putInt("genreValue", genre);
        bundle.putLong("selected_timestamp", timeStampToSend);
        Intent intent = new Intent(getActivity(), EPGFilterActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * An empty genre name stands for no genre; genreChanged tells the breadcrumb whether the user
     * picked it.
     */
    public final Breadcrumb buildFilterParams() {
        Breadcrumb.Builder builder = new Breadcrumb.Builder();
        builder.genreFilter(selectedGenre != null ? selectedGenre.name() : "");
        builder.contentType(ContentType2.LIVE, genreChanged);
        return builder.build();
    }

    /**
     * Acts only while the form is visible and returns true; otherwise it does nothing and returns
     * false. The transition runs back toward filterAnchor with the overlay as the transformed
     * view.
     */
    public boolean toggleFilterForm() {
        if (filterForm.getVisibility() != View.VISIBLE) {
            return false;
        }

        TransitionBuilder.Builder builder = TransitionBuilder.with(filterAnchor);
        builder.setTransformView(filterOverlay);
        builder.setCallback(new TransitionBuilder.TransitionCallback() {
            // Uses the floating button itself when it was the anchor, otherwise the image inside
            // the footbar.
            public ImageView filterIcon = (ImageView) (filterAnchor instanceof FloatingActionButton ?
                    filterButton : footBar.findViewById(R.id.image_filter));

            @Override
            public void onStart() {
                if (getActivity() != null) {
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                            R.drawable.icon_filter_close_animation, getActivity().getTheme());
                    filterIcon.setImageDrawable(drawable);
                }
            }

            @Override
            public void onEnd() {
                // The icon must hold an AnimationDrawable by now; stopping first makes start()
                // replay from the first frame, since start() does nothing on an already running
                // animation.
                AnimationDrawable drawable = (AnimationDrawable) filterIcon.getDrawable();
                drawable.stop();
                drawable.start();
            }
        });
        builder.show(filterForm);

        return true;
    }

    /**
     * FILTER_OPEN is tracked on every click, even while the form is already open; only when it is
     * not visible are the selection reset, the opening transition run, the anchor recorded and
     * genreChanged cleared.
     */
    public void onFilterButtonClick(View clickedView) {
        ScreenEventListener screenEventListener ;
        TrackingEventBuilder eventBuilder;

        screenEventListener = DependencyProvider.getPlaybackApi();

        eventBuilder = new TrackingEventBuilder();
        eventBuilder.setScreen(ScreenName.FILTER_OPEN);


        screenEventListener.onScreenEvent(eventBuilder.build());

        if (filterForm.getVisibility() != View.VISIBLE) {
            clearGenreSelection();
            TransitionBuilder.Builder builder = TransitionBuilder.with(clickedView);
            builder.setTransformView(filterOverlay);
            builder.setCallback(new TransitionBuilder.TransitionCallback() {
                @Override
                public void onStart() {
                    // Restarts the back-arrow animation from its first frame as the form opens.
                    AnimationDrawable drawable = (AnimationDrawable) filterBack.getDrawable();
                    drawable.stop();
                    drawable.start();
                }

                @Override
                public void onEnd() {
                    // Nothing
                }
            });
            builder.hide(filterForm);
            filterAnchor = clickedView;
            genreChanged = false;
        }
    }

    /**
     * All filter views belong to the host activity, not to this fragment's layout. The form starts
     * hidden, the floating button hidden and the footbar shown; listeners and the genre list are
     * wired last because they use these views.
     */
    public final void setupViews() {
        TVGuideActivity activity = (TVGuideActivity)getActivity();
        if (activity != null) {
            activity.setupFilterViews();
            filterButton = (FloatingActionButton) activity.findViewById(R.id.button_filter);
            footBar = (Toolbar) activity.findViewById(R.id.footbar);
            filterOverlay = activity.findViewById(R.id.filter_overlay);
            filterForm = (CardView) activity.findViewById(R.id.filter_form);
            filterBack = (ImageView) activity.findViewById(R.id.filter_back);
            miniPlayer = (Send2TVMiniPlayerLayout) activity.findViewById(R.id.s2tv_miniplayer);
            submitButton = activity.findViewById(R.id.filter_button_submit);
            cancelButton = activity.findViewById(R.id.filter_button_cancel);
            filterForm.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            footBar.setVisibility(View.VISIBLE);

            Send2TVExtensionsKt.initMiniplayerWithFilterListener(activity, isShowing -> {
                // Pads the list bottom by the mini player height when it is visible, else 0, so
                // the last rows are not covered.
                final int miniPlayerHeight = miniPlayer.getVisibility() == View.VISIBLE
                        ? miniPlayer.getMeasuredHeight() : 0;
                ViewUtilsKt.setPaddingBottom((View) epgList, miniPlayerHeight);
                return null;
            });

            int bottomMargin;
            if (DeviceUtils.isTablet(getActivity())) {
                bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_fab_tablet);
            } else {
                bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_fab_mobile);
                ViewGroup.LayoutParams filterParams = filterForm.getLayoutParams();
                // On phones the form takes 60% of the screen height; for example 2000 px gives
                // 1200 px.
                filterParams.height = (int) (DeviceUtils.getScreenHeight(getActivity()) * 0.6);
            }

            ViewGroup.LayoutParams layoutParams = filterForm.getLayoutParams();
            layoutParams.width = FontUtils.getFloatingPortraitWidth(getActivity());

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footBar.findViewById(R.id.footbar_button).getLayoutParams();
            // Side margins are half the vertical ones; for example a 32 px dimension gives 16, 32,
            // 16, 32.
            params.setMargins(bottomMargin / 2, bottomMargin, bottomMargin / 2, bottomMargin);
            setupFilterClickListeners();
            setupGenreFilter();
        }
    }

    public final void registerEpgReceivers() {
        // Each call builds a new receiver that is registered for all five actions below; only END
        // events act.
        epgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && intent.getExtras() != null) {
                    EpgEventType epgEventType = (EpgEventType) intent.getExtras().get("EPGEvent");
                    String message = "[registerBroadcastReceivers] " + action + " - " + epgEventType + "]";
                    if (epgEventType != null && epgEventType.equals(EpgEventType.END)) {
                        // Actions other than epg schedules reload the subscribed channels; epg
                        // schedules with a start time get a range-checked reload, and without one
                        // an unconditional reload, both with a loader.
                        if (!action.equals("com.melvero.mca.gvpclient.repositories.schedule.epg.schedules")) {
                            presenter.loadSubscribedChannels();
                        } else if(intent.getExtras().containsKey("epg.schedule.start_time")){

                            long startTime = intent.getExtras().getLong("epg.schedule.start_time");
                            long endTime = intent.getExtras().getLong("epg.schedule.end_time");
                            reloadEpgIfNeeded(true, startTime, endTime);
                        } else {

                            reloadEpgIfNeeded(true, -1, -1);
                        }
                    }
                }
            }
        };
        if (getActivity() != null) {
            getActivity().registerReceiver(epgReceiver, new IntentFilter("com.melvero.mca.gvpclient.repositories.schedule.liveschedules"));
            getActivity().registerReceiver(epgReceiver, new IntentFilter("com.melvero.mca.gvpclient.repositories.schedule.epg.schedules"));
            getActivity().registerReceiver(epgReceiver, new IntentFilter("com.melvero.mca.gvpclient.repositories.channel.channels"));
            getActivity().registerReceiver(epgReceiver, new IntentFilter("com.melvero.mca.gvpclient.repositories.stream.streams"));
            getActivity().registerReceiver(epgReceiver, new IntentFilter("com.melvero.mca.gvpclient.request.epg.personalchannels"));
            registerTimeTickReceiver();
        }
    }

    /**
     * Buffers the time when presenter is not yet created; applyPendingTimestamp replays it on
     * resume.
     */
    public void scheduleTimestamp(long selectedTimeStamp) {
        if (presenter != null) {
            presenter.scheduleSelectedTime(selectedTimeStamp, false);
        } else {
            pendingTimestamp = selectedTimeStamp;
        }
    }

    public void loadEpg(boolean showLoader) {
        // The time is stamped before loading so reloads arriving during this load fall into the
        // 3-second deferral window.
        lastEpgUpdate = System.currentTimeMillis();
        presenter.setLoadingChannels(showLoader);
        pendingUpdate = false;
    }


    public final void trackFilterApplied(ContentCategory selectedGenre, long timeStamp) {


        // Whole days between the chosen time and server time, using 86400 seconds per day and
        // truncating toward zero. Example: 2 days and 3 hours ahead is 183600 / 86400 = 2.
        int dateSelected = (int)((timeStamp - GvpConfiguration.getServerTimeSeconds()) / 86400L);
        AnalyticsTracker.trackGenreFilter(DependencyProvider.getContext(), dateSelected, "" + selectedGenre);
    }

    // Reloads the EPG when the received schedule range overlaps the loaded one,
    // deferring the reload if the last update happened less than 3 seconds ago
    public final void reloadEpgIfNeeded(boolean showLoader, long startTime, long endTime)  {
        // A -1 bound means no range is loaded yet, so every event reloads.
        long startTimeMin = presenter.minStartTime;
        long endTimeMax = presenter.maxEndTime;

        // Avoid reload if not in interval
        if((startTimeMin == -1L || endTimeMax == -1L)
        ||( (startTime < endTimeMax && endTime > startTimeMin ) ||
                startTime == -1L || endTime == -1L)) {
            // Only loader-showing reloads are deferred, and the deferral triggers at exactly 3000
            // ms while refreshEpgIfStale requires more than 3000 ms.
            if (showLoader && System.currentTimeMillis() - lastEpgUpdate <= 3000) {
                pendingUpdate = true;
                String message = "[onReceived.epg.event.end] currentTimeMillis[" + System.currentTimeMillis() + "] mLastEPGUpdate[" + lastEpgUpdate + "]";
            } else {
                loadEpg(showLoader);
            }
        }
    }
}
