/*
 * Shows the detail screen for one live program: it loads the program passed in the arguments,
 * resolves its channel from cache or network, and then picks a display state (LIVE, UPSELLING or
 * UPSELLING_WITHOUT_INFO) that drives the cover, labels, action buttons and the subscription
 * carousel. Recording actions move mStatus through pending states while the add or cancel request
 * runs, and each change goes to the recording label and, for recordable channels, to the record
 * button. onContentShown and onContentHidden pair up the event bus registration, the recording
 * manager callback token and the minute-tick receiver, so they are meant to be called in matching
 * pairs. Related content, user rights, schedule checks and cast events each update their own part
 * of the view as their callbacks arrive.
 */
package app.vod.detail;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.activities.BaseActivity;
import com.melvero.mca.go.common.widgets.layouts.LabelDetailLayout;
import com.melvero.mca.go.common.widgets.layouts.LiveDetailCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout;
import com.melvero.mca.go.common.widgets.recyclerViews.ButtonsRecyclerView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.send2tv.analytics.AnalyticsModelsKt;
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice;
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveChannelKt;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveScheduleKt;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.type.EventType;
import com.melvero.mca.gvpclient.model.type.PVRRecordingHierarchyType;
import com.melvero.mca.gvpclient.model.type.PVRRecordingScheduleType;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.model.type.UserType;
import com.tid.enjoy.R;

import app.amazon.activation.ToggleState;
import analytics.Breadcrumb;
import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.analytics.model2.TrackingEvent2;
import analytics2.AnalyticsTracker;
import app.gvp.error.GvpError;
import app.aura.profile.ConfigListener;
import app.aura.profile.GvpErrorHandler;
import app.aura.profile.GvpSessionManager;
import app.cast.events.model.basic.CastConnectedEvent;
import app.cast.events.model.basic.CastDisconnectEvent;
import app.cast.events.model.basic.CastEndedEvent;
import app.cast.events.model.basic.CastIdleEvent;
import app.cast.events.model.basic.CastLoadingEvent;
import app.cast.events.model.basic.CastSeekStartEvent;
import app.common.DeviceUtils;
import app.config.env.AppPreferences;
import app.aura.api.GvpSession;
import app.live.channels.LiveChannelSource;
import app.live.schedule2.StreamDao;
import app.cover.adapter.CatalogCoverAdapter;
import app.d2p.events.BaseNavigator;
import app.d2p.events.ContentNavigator;
import app.detail.livebuttons.LiveButtonsAdapter;
import app.detail.livebuttons.UpsellingAdapter;
import app.di.modules.CoroutineModule;
import app.di.provider.DependencyProvider;
import app.threading.BackgroundExecutor;
import app.gvp.util.ServiceLocator;
import app.gvp.util.SubscriptionFilter;
import app.init.manage.schedule.ScheduleSource;
import app.live.playable.LivePlayableItem;
import app.live.playable.PlaybackRequestBuilder;
import playback.listeners.PlaybackControlListener;
import playback.listeners.ProgressListener;
import playback.listeners.ScheduleListener;
import app.popup.menu.PopoverBase;
import app.popup.menu.TrackPopover;
import app.popup.track.Track;
import app.pvr.schedule.PvrEventSource;
import app.pvr.schedule.PvrTimerSource;
import app.pvr.schedule.ScheduleCallback;
import app.pvr.schedule.ScheduleCallback2;
import relatedcontent.RelatedContentLoader;
import relatedcontent.listener.RelatedContentListener;
import app.share.ShareHelper;
import app.subscription.link.SubscriptionLoader;
import app.subscription.link.callback.SubscriptionLoadListener;
import app.subscription.status.RecordingState;
import app.ui.card.CardFactory;
import app.ui.card.CardType;
import app.ui.decoration.LastItemSpacingDecoration;
import app.ui.dialog.alert.DialogHelper;
import app.ui.scroll2.IdleScrollListener;
import app.pvr2.PvrRecordingManager;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;
import app.util.StringFormatter;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

/**
 * The fragment is its own callback for several sources: the recording manager, the buttons adapter
 * (as playback control listener), the user rights cache, the related content loader and the
 * schedule checks all report back into the methods below.
 */
public class LiveDetailFragment extends BaseDetailFragment implements PvrRecordingManager.PvrCallback, PlaybackControlListener, UserRightsListener, RelatedContentListener, ScheduleListener {

    public static final String TAG = LiveDetailFragment.class.getSimpleName();

    // View Widgets
    public View shadowView;
    /**
     * Cover for the program; besides showing it, its progress value decides in refreshAfterAiring
     * whether the program has just finished.
     */
    public LiveDetailCoverLayout coverLayout;
    public LabelDetailLayout channelModeLayout;
    public LabelDetailLayout upsellingLayout;
    public LabelDetailLayout recordingLayout;
    public LabelDetailLayout chromecastLayout;
    public LabelDetailLayout warningLayout; // Either Blackout or StreamNotAvailable
    public PlaybackInfoLayout playbackInfoLayout;
    public LinearLayout subscriptionLayout;
    public RecyclerView subscriptionRecycler;
    /**
     * Its adapter is replaced by a new LiveButtonsAdapter on every updateButtons call, so any
     * state kept in the adapter lasts only until the next rebuild.
     */
    public ButtonsRecyclerView buttonsView;
    // Held here, as the buttons adapter keeps it only weakly until its buttons come back from the play check.
    private final ProgressListener buttonsLayoutListener = buttonWidth -> buttonsView.setLayoutManager(isTablet, buttonWidth);

    /**
     * Built in onCreate because bindViews, which runs later from onViewCreated, creates the
     * related-content card and binds its recycler through it.
     */
    public CardFactory relatedContentHelper;
    public FrameLayout relatedContainer;
    /**
     * Receives the related items in onRelatedLoaded and the user's subscriptions once
     * registerUserRights gets an answer.
     */
    public CatalogCoverAdapter relatedAdapter;

    // Models
    public List<Subscription> subscriptions;
    /**
     * Set by showSchedule before the channel is loaded; its pvrSchedule field is overwritten by
     * computeRecordingStatus, updatePvrLabel, onEnd and the add and cancel callbacks.
     */
    public LiveSchedule liveSchedule;
    /**
     * Only assigned through setChannel, which also recomputes mStatus from the current schedule.
     */
    public LiveChannel liveChannel;

    // Tracking
    public String trackId;
    /**
     * Read with trackId from the arguments in onCreate; both end up in playback breadcrumbs and in
     * the recording analytics calls.
     */
    public String uxReference;

    /**
     * Shown by every load failure path; the retry button in bindViews hides it and reloads the
     * argument program.
     */
    public View errorView;

    /**
     * Created once in setupActionPopover; showRecordingPopover clears and refills its tracks each
     * time it opens.
     */
    @VisibleForTesting
    public TrackPopover actionPopover;

    /**
     * Non-null exactly while the receiver is registered with the activity, which is what keeps
     * registerTimeTickReceiver from registering it twice.
     */
    public BroadcastReceiver timeTickReceiver;

    /**
     * Non-null only while related content waits for the user's subscriptions; cleared as soon as
     * they arrive or the cache resets.
     */
    public UserRightsListener userRightsListener;

    /**
     * Season-wide variant of the record action, reached from popover track 1 and from onEnd when a
     * series recording already exists.
     */
    @VisibleForTesting
    public void onRecordClickedWithDialog() {
        // The shadow covers the screen while the action runs; the callbacks and dialogs below hide
        // it again.
        showShadow();
        // Only REC and CANCEL act; pending and UNKNOWN states are ignored by the switch.
        switch (mStatus) {
            case REC:
                // Add recording for the whole season and show stb if needed
                addPvrRecording(true);
                break;
            case CANCEL:
                // Ask before cancelling the whole season
                cancelSeasonFlow();
                break;
            default:
                break;
        }
    }

    /**
     * Single-episode variant of the record action, reached from popover track 2 and from onEnd for
     * programs without a series id.
     */
    @VisibleForTesting
    public void onRecordClicked() {
        showShadow();
        switch (mStatus) {
            case REC:
                // Add recording and show stb if needed
                addPvrRecording(false);
                break;
            case CANCEL:
                // Unlike the season flow, a single recording is cancelled at once, without a
                // confirmation dialog.
                cancelPvrRecording(false);
                break;
            default:
                break;
        }
    }

    /**
     * Names the action the record button offers: REC when no recording exists, CANCEL when one is
     * running or scheduled, PENDING_REC and PENDING_CANCEL while a request or dialog is open,
     * UNKNOWN when it can't be told.
     */
    public RecordingState mStatus = RecordingState.UNKNOWN;
    /**
     * Last state applied by updateViewState; updatePvrInfo only acts while it is LIVE.
     */
    public DisplayState mState = DisplayState.UNKNOWN;
    /**
     * Token returned by registerCallback in onContentShown and handed back to unregisterCallback
     * in onContentHidden.
     */
    public int subscriptionToken;

    /**
     * Lazy instances for DI
     */
    public final Lazy<Send2TVPlay> send2TVPlay = KoinJavaComponent.inject(Send2TVPlay.class);
    /**
     * Resolved on first getValue; used to find the currently paired TV for the restart analytics.
     */
    public Lazy<Send2TVPairing> send2TVPairing = KoinJavaComponent.inject(Send2TVPairing.class);
    /**
     * Scope resolved under the default qualifier; playback loading is started in it by onPlay and
     * playFromStart.
     */
    public Lazy<CoroutineScope> coroutineScope = KoinJavaComponent.inject(CoroutineScope.class, CoroutineModule.defaultScopeQualifier);
    /**
     * Starts loading a LivePlayableItem for both play paths.
     */
    public final Lazy<ScheduleSource> playerLauncher = KoinJavaComponent.inject(ScheduleSource.class);
    /**
     * Builds add-recording requests; each request carries the season flag and a ScheduleCallback.
     */
    public final Lazy<PvrEventSource> recordingAdder = KoinJavaComponent.inject(PvrEventSource.class);
    /**
     * Builds cancel requests for an existing recording schedule.
     */
    public final Lazy<PvrTimerSource> recordingCanceler = KoinJavaComponent.inject(PvrTimerSource.class);

    /******************************************************************
     * GETTERS and SETTERS
     **/
    // UTILS
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Internal state displayed.
     */
    public enum DisplayState {

        /**
         * The channel is available to the user, either by its mode or by the rights check in
         * onUserRightsUpdated.
         */
        LIVE,
        /**
         * The channel isn't available, and the filtered list of subscriptions that would unlock it
         * is shown.
         */
        UPSELLING,
        /**
         * The channel isn't available and no subscription list could be loaded or matched, so a
         * generic upselling label is shown.
         */
        UPSELLING_WITHOUT_INFO,
        /**
         * Initial value before any view state has been applied.
         */
        UNKNOWN;

        DisplayState() {
        }
    }


    /**
     * Registers a receiver for the minute ticks, to refresh the view once the program has aired.
     */
    public final void registerTimeTickReceiver() {
        // A second call while already registered skips the registration and only runs the refresh
        // below.
        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // ACTION_TIME_TICK arrives once a minute, so a program that ends while the
                    // screen is open is noticed within a minute.
                    refreshAfterAiring();
                }
            };
            // The receiver belongs to the activity, so unregisterTimeTickReceiver must unregister
            // it from that same activity.
            getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
        // Checks at once as well, so a program that ended while the screen was hidden is refreshed
        // without waiting for the next tick.
        refreshAfterAiring();
    }

    public final void unregisterTimeTickReceiver() {
        // If the fragment is already detached the reference is kept, so the receiver isn't treated
        // as unregistered.
        if ((timeTickReceiver != null) && (getActivity() != null)) {
            getActivity().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    /**
     * Builds the browse analytics from the arguments written by newInstance; missing values fall
     * back to UNKNOWN for event and content type and -1 for position and notification id.
     */
    public final void sendAnalyticsBrowseEvent() {

        String event = TrackingEvent.UNKNOWN.value();
        if (getArguments() != null) {
            // newInstance only stores "event" when one was given, so the UNKNOWN default covers
            // calls made without an event.
            event = getArguments().getString("event", TrackingEvent.UNKNOWN.value());
        }
        EventType trackingEvent = TrackingEvent.fromValue(event);
        int position = getArguments().getInt("position", -1);
        ContentType2 contentType = ContentType2.fromValue(getArguments().getString("contentType", ContentType2.UNKNOWN.value()));

        int notiId = getArguments().getInt("notificationId", -1);

        String message = "[sendAnalyticsBrowseEvent] notificationId:" + notiId;
        // Sends the full channel event and the detail event, then the screen event below; it is
        // called each time a channel is set.
        AnalyticsTracker.trackLiveChannelFull(getActivity(), this.liveChannel, this.liveSchedule, trackingEvent, position, contentType, notiId);
        AnalyticsTracker.trackLiveDetail(getActivity(), this.liveSchedule);

        sendTrackingEvent();
    }

    public final void sendTrackingEvent() {

        // Without a loaded schedule no screen event is sent; onHiddenChanged calls this again when
        // the screen returns.
        if (liveSchedule != null) {
            ScreenEventListener tracker = DependencyProvider.getPlaybackApi();
            TrackingEventBuilder builder = new TrackingEventBuilder();
            builder.setScreen(ScreenName.DETAIL);
            builder.setActivity(getActivity());
            builder.setContent(liveSchedule, liveChannel);
            tracker.onScreenEvent(builder.build());
        }
    }

    /**
     * Screen event for the content actions screen with a view kind; onShare sends it after
     * sharing.
     */
    public final void sendContentActionEvent() {
        ScreenEventListener tracker = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder builder = new TrackingEventBuilder();
        builder.setScreen(ScreenName.CONTENT_ACTIONS);
        builder.setActivity(getActivity());
        builder.setContent(liveSchedule, liveChannel);
        builder.setContentKind(TrackingEvent2.ViewEvent.INSTANCE);
        tracker.onScreenEvent(builder.build());
    }

    /**
     * Default tracks mirror the UNKNOWN case of showRecordingPopover: id 2 is only this episode,
     * id 1 is the whole season, episode listed first.
     */
    public final void setupActionPopover() {
        actionPopover = new TrackPopover(getActivity());
        actionPopover.setForceBelow(true);
        actionPopover.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsize_title_detail_dialog));
        actionPopover.addTrack(new Track(2, getResources().getString(R.string.detail_only_this_episode)));
        actionPopover.addTrack(new Track(1, getResources().getString(R.string.detail_all_season)));
        // Selecting a track doesn't close the popover by itself; when it is dismissed, the dismiss
        // listener below hides the shadow.
        actionPopover.setCloseOnSelect(false);

        actionPopover.setListener((sourceTrackMenu, track) -> {
            String message = "[setOnActionItemClickListener] Action item: " + track.title + " selected " + track.getId();
            long id = track.getId();
            // Track id 1 starts the season flow and id 2 the single episode flow; any other id is
            // ignored.
            if (id == 1) {
                onRecordClickedWithDialog();
            } else if (id == 2) {
                onRecordClicked();
            }
        });
        actionPopover.setOnDismissListener(new PopoverBase.DismissListener() {
            @Override
            public void onDismiss() {
                hideShadow();
            }
        });
    }

    /**
     * One-shot rights request made only for related content; a listener already waiting is reused
     * instead of requesting again.
     */
    public final void registerUserRights() {
        if (userRightsListener == null) {
            userRightsListener = new UserRightsListener() {
                @Override
                public void onReset() {
                    unregisterUserRightsListener();
                }

                @Override
                public void onUserRightsUpdated(List<UserRight> userRights, List<Subscription> subscriptions) {
                    // While relatedAdapter is still null the listener stays registered and waits
                    // for a later update.
                    if (relatedAdapter != null) {
                        relatedAdapter.setSubscriptions(subscriptions);
                        // Unregistering after the first delivery keeps later rights changes from
                        // reaching the covers again.
                        unregisterUserRightsListener();
                    }
                }
            };
            UserRightsCache.getUserRights(getActivity(), userRightsListener);
        }
    }

    /**
     * Shows the set-top box alert, with a checkbox to stop showing it.
     */
    public final void showStbAlert() {
        // Shown only while the fragment is visible and attached and the user hasn't turned the
        // alert off through the preference.
        if (isVisible() && (getActivity() != null) && (AppPreferences.isContentAvailableOnStb(getActivity()))) {
            View checkboxLayout = View.inflate(getActivity(), R.layout.widget_checkbox, null);
            ((CheckBox) checkboxLayout.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A checked box means don't show again, so the stored preference is the
                    // inverse of the checkbox.
                    AppPreferences.setContentAvailableOnStb(getActivity(), !isChecked);
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.detail_stb_alert_title);
            builder.setView(checkboxLayout)
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_button_ok, null)
                    .show();
        }
    }

    /**
     * Lets the user pick one of the loaded subscriptions and opens the chosen one through
     * notifyChannelSelected.
     */
    public final void showSubscriptionChooser() {
        AlertDialog dialog = DialogHelper.showSubscriptionsChoice(getActivity(), subscriptions);
        // create() builds the dialog's views, so the radio group and positive button can be looked
        // up before show().
        dialog.create();
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radiogroup_dialog_subscriptions_choice_options);

        // The listener is set on the button itself so this code decides what happens on click; the
        // dialog is dismissed whether or not an option was checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked radio button id is used as the subscription id; RadioGroup returns
                // -1 when nothing is checked, which skips the navigation.
                long subscriptionId = group.getCheckedRadioButtonId();
                if (-1 != subscriptionId) {
                    notifyChannelSelected(subscriptionId);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirms a season-wide cancel; OK cancels the whole series, while the negative button and
     * back both restore CANCEL, undoing the PENDING_CANCEL set by cancelSeasonFlow.
     */
    public final void showCancelSeasonDialog() {
        if (isVisible() && (getActivity() != null)) {
            new AlertDialog.Builder(getActivity())
                    .setIcon(DeviceUtils.getDialogIcon(getActivity()))
                    .setTitle(R.string.detail_cancel_season_question_title)
                    .setMessage(R.string.detail_cancel_season_question)
                    .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            LiveDetailFragment.this.cancelPvrRecording(true);
                        }
                    }).setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updatePvrStatus(RecordingState.CANCEL);
                    hideShadow();
                }
            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            updatePvrStatus(RecordingState.CANCEL);
                            hideShadow();
                        }
                    })
                    .show();
        }
    }

    /**
     * Shown by onRecordingAdded when the added recordings conflict with others.
     */
    public final void showConflictError() {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.detail_error_dialog_title)
                    .setMessage(R.string.detail_alert_conflicted)
                    .setPositiveButton(R.string.dialog_button_ok, null)
                    .show();
        }
    }

    /**
     * PENDING_CANCEL is set first so the record button shows the pending state while the
     * confirmation dialog is open.
     */
    public final void cancelSeasonFlow() {
        updatePvrStatus(RecordingState.PENDING_CANCEL);
        showCancelSeasonDialog();
    }

    /**
     * Removes the related-content rights listener, if any, from the cache and clears the field so
     * registerUserRights can request again.
     */
    public final void unregisterUserRightsListener() {
        if (userRightsListener != null) {
            UserRightsCache.removeListener(userRightsListener);
            userRightsListener = null;
        }
    }

    /**
     * When the rights cache resets, the screen falls back to LIVE and the fragment stops listening
     * as a rights listener.
     */
    @Override
    public void onReset() {
        updateViewState(DisplayState.LIVE);
        UserRightsCache.removeListener(this);
    }

    @Override
    public void onCallbackStateChanged(PVRRecordingStateType state) {
        // Do nothing
    }

    /**
     * Rebuilds the action buttons from the current schedule, channel and subscriptions; nothing
     * happens until both schedule and channel are loaded.
     */
    public final void refreshPvrFromCast() {
        if (liveChannel != null && liveSchedule != null) {
            updateButtons(liveSchedule, liveChannel, subscriptions);
        }
    }

    /**
     * Reapplies mStatus to label and button, only in LIVE state.
     */
    public final void updatePvrInfo() {
        String message = "[updatePVRInfo] mStatus[" + mStatus + "]";
        if (mState != DisplayState.LIVE) {
            return;
        }

        // PENDING_CANCEL is left alone so a refresh doesn't overwrite the state shown while the
        // cancel-season dialog is open.
        if (mStatus != RecordingState.PENDING_CANCEL) {
            updatePvrStatus(mStatus);
        }
    }

    public final void refreshAfterAiring() {
        // Refreshes only when the cover reports a progress of -1 for the schedule and the
        // schedule's airing state is JUST_AIRED.
        if ((coverLayout != null) &&
                (coverLayout.getProgress(liveSchedule) == -1) &&
                (LiveScheduleKt.getAiringState(liveSchedule) == LiveSchedule.LiveProgramAiringState.JUST_AIRED)) {
            refreshLiveView();
        }
    }

    /**
     * Needs both schedule and channel; picks LIVE directly or asks the rights cache, whose answer
     * arrives in onUserRightsUpdated.
     */
    public final void refreshLiveView() {
        if (liveSchedule != null && liveChannel != null) {
            String message = "[updateView] Channel[" + liveChannel.name + "] Program[" + liveSchedule + "]";
            // Any mode other than NON_SUBSCRIBED and NONE goes straight to LIVE; those two modes
            // need the rights check to choose between LIVE and upselling.
            if ((liveChannel.mode != LiveChannelMode.NON_SUBSCRIBED) && (liveChannel.mode != LiveChannelMode.NONE)) {
                updateViewState(DisplayState.LIVE);
            } else {
                UserRightsCache.getUserRights(getActivity(), this);
            }
        }
    }

    public final void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    /******************************************************************
     * CALLBACK METHODS
     **/

    // Pvr Callback

    @Override
    public void onPvrReady() {
        // The recording manager is ready, so the current mStatus is pushed again to label and
        // button.
        updatePvrInfo();
    }

    @Override
    public void onRestart() {
        BaseNavigator.showDefault();
    }

    @Override
    public void onShare() {
        // When no channel is loaded yet, an empty channel name is passed to the share helper.
        ShareHelper.shareSchedule(getActivity(), liveSchedule, (liveChannel != null) ? liveChannel.name : "");
        sendContentActionEvent();
    }

    /**
     * Record button action; series programs get a choice between episode and season, other
     * programs go straight to the single episode flow.
     */
    @Override
    public void onEnd() {
        if (liveSchedule == null) {
            return;
        }

        // A non-zero epgSeriesId marks a series program; its recording is looked up in the cache
        // again so the type used below is current.
        if (liveSchedule.epgSeriesId != 0) {
            liveSchedule.pvrSchedule = ServiceLocator.getCacheService().findSchedule(liveSchedule.channelId, liveSchedule.getId(), liveSchedule.startTime, liveSchedule.endTime);
            // An existing SERIE recording with status CANCEL skips the popover and goes to the
            // season cancel confirmation.
            if (mStatus.equals(RecordingState.CANCEL) && (liveSchedule.pvrSchedule != null) && PVRRecordingScheduleType.SERIE.equals(liveSchedule.pvrSchedule.type)) {
                onRecordClickedWithDialog();
            } else {
                // Otherwise the popover shows the options for the recording's type, or both
                // options when there is no recording; for example an existing SINGLE recording
                // offers only this episode.
                showRecordingPopover((liveSchedule.pvrSchedule != null) ? liveSchedule.pvrSchedule.type : PVRRecordingScheduleType.UNKNOWN);
            }
        } else {
            onRecordClicked();
        }
    }

    // CAST EVENTS

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastBuffering(CastConnectedEvent event) {
        // Every cast event handled here, whatever its type, only rebuilds the buttons; events
        // arrive on the main thread while the fragment is registered between onContentShown and
        // onContentHidden.
        String message = "[onCastBuffering]: " + event;
        refreshPvrFromCast();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastDisconnect(CastDisconnectEvent event) {
        String message = "[onCastDisconnect]: " + event;
        refreshPvrFromCast();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastIdle(CastIdleEvent event) {
        String message = "[onCastIdle]: " + event;
        refreshPvrFromCast();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPaused(CastLoadingEvent event) {
        String message = "[onCastPaused]: " + event;
        refreshPvrFromCast();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastPlaying(CastEndedEvent event) {
        String message = "[onCastPlaying]: " + event;
        refreshPvrFromCast();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastReadyEvent(CastSeekStartEvent event) {
        String message = "[onCastReadyEvent]: " + event;
        refreshPvrFromCast();
    }

    /**
     * *************************************
     * OVERRIDE METHODS
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);

        // Set MEDIA RELATED CONTENT INFORMATION
        relatedContentHelper = new CardFactory(getActivity());
        // Tracking values are read once; they stay null when there are no arguments.
        if (getArguments() != null) {
            this.trackId = getArguments().getString("trackID", null);
            this.uxReference = getArguments().getString("uxReference", null);
        }
        String message = "[onCreate]: " + "trackId[" + trackId + "] uxReference[" + uxReference + "]";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass call's returned view is not used; the live detail layout is inflated here
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_detail_live, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible sends the screen event again, so each return to this
        // screen is counted.
        if (!hidden) {
            sendTrackingEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onL7DAcceptanceResponse(ToggleState activationToggleState) {
        // While the player is already open in a BaseActivity, the response is ignored.
        if ((getActivity() instanceof BaseActivity) && ((BaseActivity) getActivity()).isPlayerOpen()) {
            return;
        }

        // When the toggle is on, the send-to-TV restart analytics go out before playback from the
        // program start; when off, a generic error dialog is shown.
        if (activationToggleState.isOn()) {
            restartSend2TvPlayback(liveChannel.pid);
            playFromStart();
        } else {
            DialogHelper.showGenericError(getActivity());
        }
    }

    @Override
    public void onPlay() {
        // Without a channel nothing plays; the request carries no start position, unlike
        // playFromStart, and the breadcrumb carries the tracking values from the arguments.
        if (liveChannel != null) {
            Breadcrumb.Builder breadcrumbBuilder = new Breadcrumb.Builder();
            breadcrumbBuilder.trackId(trackId);
            breadcrumbBuilder.uxReference(uxReference);
            breadcrumbBuilder.eventType(TrackingEvent.BROWSE_LIVE_DETAIL_PLAY);
            Breadcrumb breadcrumb = breadcrumbBuilder.build();

            PlaybackRequestBuilder playbackRequestBuilder = new PlaybackRequestBuilder();
            playbackRequestBuilder.withChannel(liveChannel);
            playbackRequestBuilder.withSchedule(liveSchedule);
            playbackRequestBuilder.withParams(breadcrumb);
            LivePlayableItem playable = playbackRequestBuilder.build(liveChannel.getId());
            playerLauncher.getValue().startLoading(coroutineScope.getValue(), playable);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the program is loaded because the load callbacks write straight
        // into them.
        bindViews(view);
        loadArgumentProgram();
    }

    @Override
    public void onSubscriptionClicked() {
        // A null or empty list does nothing.
        List<Subscription> list = subscriptions;
        if (list != null && !list.isEmpty()) {
            // A single subscription is opened directly, several ones let the user choose
            if (subscriptions.size() == 1) {
                notifyChannelSelected(subscriptions.get(0).getId());
            } else {
                showSubscriptionChooser();
            }
        }
    }

    @Override
    public void onContentHidden() {
        // Undoes each step of onContentShown: event bus, recording manager callback and the
        // minute-tick receiver.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Uses the token kept from registerCallback in onContentShown.
        PvrRecordingManager.getInstance(getActivity()).unregisterCallback(subscriptionToken);
        unregisterTimeTickReceiver();
    }

    @Override
    public void onContentShown() {
        // The check keeps repeated shows from registering this fragment with the event bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The new token replaces the old one, so each show needs a matching hide to release it.
        subscriptionToken = PvrRecordingManager.getInstance(getActivity()).registerCallback(this);
        registerTimeTickReceiver();
        // Buttons are rebuilt on each show, since cast state may have changed while hidden.
        refreshPvrFromCast();
    }

    /**
     * *************************************
     * INTERNAL METHODS
     **/

    public final void showShadow() {
        // Shown at the start of a recording action; the request callbacks, dialogs and popover
        // dismissal hide it again.
        shadowView.setVisibility(View.VISIBLE);
    }

    public final void hideShadow() {
        shadowView.setVisibility(View.GONE);
    }

    public final void loadArgumentProgram() {
        // The program parcelled by newInstance; the retry button calls this again after an error.
        LiveSchedule argumentProgram = getArguments().getParcelable("program");
        loadScheduleDetails(argumentProgram);
    }

    /**
     * Attempts to play from program start point.
     */
    public final void playFromStart() {
        Breadcrumb.Builder breadcrumbBuilder = new Breadcrumb.Builder();
        breadcrumbBuilder.trackId(trackId);
        breadcrumbBuilder.uxReference(uxReference);
        breadcrumbBuilder.eventType(TrackingEvent.BROWSE_LIVE_DETAIL_PLAY);
        Breadcrumb breadcrumb = breadcrumbBuilder.build();

        // Analytics sent with position -1 and an UNKNOWN content type.
        AnalyticsTracker.trackLiveChannelShort(getActivity(), liveChannel, liveSchedule, TrackingEvent.BROWSE_LIVE_DETAIL_PLAY_FROM_START, -1, ContentType2.UNKNOWN);

        PlaybackRequestBuilder playbackRequestBuilder = new PlaybackRequestBuilder();
        playbackRequestBuilder.withChannel(liveChannel);
        playbackRequestBuilder.withSchedule(liveSchedule);
        playbackRequestBuilder.withParams(breadcrumb);
        playbackRequestBuilder.withStartPosition(liveSchedule.startTime);

        LivePlayableItem playable = playbackRequestBuilder.build(liveChannel.getId());
        playerLauncher.getValue().startLoading(coroutineScope.getValue(), playable);
    }

    /**
     * Fills the recording label: a recording already attached to the schedule is shown at once,
     * otherwise the cache is searched off the main thread and the result is stored and shown.
     */
    public final void updatePvrLabel(final RecordingState status) {
        if (liveSchedule == null) {
            return;
        }

        String message = "[updatePVRLabel] " + liveSchedule.pvrSchedule;

        if (liveSchedule.pvrSchedule != null) {
            recordingLayout.setRecordingInfo(liveSchedule.pvrSchedule, status);
        } else {
            FragmentActivity activity = getActivity();
            // Without an activity there is no background lookup, and the label keeps its current
            // content.
            if (activity != null) {
                BackgroundExecutor.runInBackground(activity,
                        () -> ServiceLocator.getCacheService().findSchedule(liveSchedule.channelId, liveSchedule.getId(), liveSchedule.startTime, liveSchedule.endTime),
                        (schedule) -> {
                            String loadedMessage = "[updatePVRLabel] recording from BD: " + String.valueOf(schedule);
                            liveSchedule.pvrSchedule = schedule;
                            recordingLayout.setRecordingInfo(liveSchedule.pvrSchedule, status);
                        }
                );
            }
        }
    }

    /**
     * True only when both descriptions are null or blank; for example a detail description of
     * spaces and a null short description give true, while a detail description of "x" gives
     * false.
     */
    public final boolean hasNoDescription(LiveSchedule program) {

        return ((program.detailDescription == null) || program.detailDescription.trim().equals(""))
                && ((program.shortDescription == null) || program.shortDescription.trim().equals(""));
    }

    public final void showSchedule(LiveSchedule program) {
        // The schedule must be set before loadChannel, because setChannel computes the recording
        // status from it.
        this.liveSchedule = program;

        // LOAD RELATED CONTENT
        new RelatedContentLoader().loadForSchedule(getActivity(), liveSchedule, this);
        loadChannel(this.liveSchedule.channelId);
    }

    /**
     * Updates the recording status of the program by cancelling the recording.
     */
    public final void cancelPvrRecording(boolean allLiveSeries) {

        // The pending state is set before the checks, so the button shows it even when the request
        // isn't sent.
        updatePvrStatus(RecordingState.PENDING_CANCEL);

        // Without a schedule or an attached recording there is nothing to cancel and no request is
        // sent.
        if ((liveSchedule == null) || (liveSchedule.pvrSchedule == null)) {
            return;
        }

        recordingCanceler.getValue()
                .cancel(liveSchedule.pvrSchedule)
                .setKeepSeries(allLiveSeries)
                .execute(new ScheduleCallback2() {

                    @Override
                    public void onError(GvpError error) {
                        // On failure the recording still exists, so the button goes back to
                        // offering cancel and the error is shown.
                        updatePvrStatus(RecordingState.CANCEL);
                        hideShadow();
                        showError(error);
                    }

                    @Override
                    public void onSuccess() {
                        // On success the recording is detached from the schedule and the button
                        // offers recording again.
                        liveSchedule.pvrSchedule = null;
                        updatePvrStatus(RecordingState.REC);
                        hideShadow();
                    }
                });

        // Tracked when the request is issued, whatever its outcome.
        AnalyticsTracker.trackCancelRecording(getActivity(), liveSchedule.pvrSchedule, liveChannel, allLiveSeries, GvpSession.instance.isRecordingAllowed(), trackId, uxReference);
    }

    /**
     * Updates the recording status of the program by adding a recording.
     */
    public final void addPvrRecording(boolean allLiveSeries) {

        // PENDING_REC shows on label and button until the callback sets the final state.
        updatePvrStatus(RecordingState.PENDING_REC);

        recordingAdder.getValue()
                .schedule(liveSchedule)
                .setKeepSeries(allLiveSeries)
                .execute(new ScheduleCallback() {

                    @Override
                    public void onSuccess(List<PVRRecordingSchedule> result) {
                        String sizeMessage = "[onAddRecordingSuccess]: " + result.size();

                        // Takes the first child recording with the same start time as the program
                        PVRRecordingSchedule pvr = null;
                        // From a season request, the child recording whose startTime equals this
                        // program's is the one for this episode; for example with children at
                        // 20:00 and 21:00 and a program at 21:00, the 21:00 child is taken.
                        for (PVRRecordingSchedule it : result) {
                            if ((it.hierarchy == PVRRecordingHierarchyType.CHILD)
                                    && (it.startTime == liveSchedule.startTime)) {
                                pvr = it;
                                break;
                            }
                        }
                        // When no child matches, the first recording in the result is used.
                        if (pvr == null) {
                            pvr = result.get(0);
                        }

                        String message = "[onAddRecordingSuccess]: " + pvr;
                        liveSchedule.pvrSchedule = pvr;
                        PVRRecordingStateType state = (pvr != null) ? pvr.pvrStateType : PVRRecordingStateType.NO_STATE;
                        // A RUNNING or SCHEDULED recording makes the button offer cancel; any
                        // other state, including NO_STATE, leaves it offering record.
                        if ((state != PVRRecordingStateType.RUNNING) && (state != PVRRecordingStateType.SCHEDULED)) {
                            updatePvrStatus(RecordingState.REC);
                        } else {
                            updatePvrStatus(RecordingState.CANCEL);
                        }

                        hideShadow();

                        // Runs after the status update so conflict and set-top box alerts appear
                        // over the final button state.
                        onRecordingAdded(result);
                    }

                    @Override
                    public void onError(GvpError e) {
                        // On failure no recording is attached and the button offers recording
                        // again.
                        liveSchedule.pvrSchedule = null;
                        updatePvrStatus(RecordingState.REC);

                        hideShadow();
                        showError(e);
                    }
                });

        // Tracked when the request is issued, not when it completes.
        AnalyticsTracker.trackAddRecording(getActivity(), liveSchedule, liveChannel, allLiveSeries, GvpSession.instance.isRecordingAllowed(), trackId, uxReference);
    }

    @Override
    public void onStateNotified(PVRRecordingStateType state) {
        String message = "[onStateNotified] state[" + state + "]";
    }

    /**
     * The user rights have been received, and now the upselling view can be shown.
     * Upselling subscription data needs to be loaded
     */
    public final void loadUpsellingData(final List<Long> userSubscriptions) {
        // Loads the user's subscriptions and keeps those that match the channel's subscriptions
        // and the ids from the rights check; the result chooses between the two upselling states.
        SubscriptionLoader.loadUserSubscriptions(getActivity(), new SubscriptionLoadListener() {
            @Override
            public void onFailure() {
                // Results arriving after the fragment is detached are dropped.
                if (getActivity() == null) {
                    return;
                }
                updateViewState(DisplayState.UPSELLING_WITHOUT_INFO);
            }

            @Override
            public void onSuccess(List<Subscription> result, UserType type) {

                if (getActivity() == null) {
                    return;
                }
                // The filter works on a copy of the loaded list.
                List<Subscription> list = new ArrayList<Subscription>(result);
                subscriptions = SubscriptionFilter.filterSubscriptions(liveChannel.subscriptions, userSubscriptions, list);
                // A null or empty filtered list falls back to the generic upselling label.
                if ((subscriptions == null) || (subscriptions.size() == 0)) {
                    updateViewState(DisplayState.UPSELLING_WITHOUT_INFO);
                } else {
                    updateViewState(DisplayState.UPSELLING);
                }
            }
        });
    }

    @VisibleForTesting
    public void onRecordingAdded(List<PVRRecordingSchedule> scheduleList) {
        // A conflict alert takes precedence; the set-top box alert only shows when there is no
        // conflict and the session doesn't allow recording.
        if (scheduleList != null) {
            if (PvrRecordingManager.hasConflict(scheduleList)) {
                showConflictError();
            } else if (!GvpSession.instance.isRecordingAllowed()) {
                showStbAlert();
            }
        }
    }

    /**
     * Sends the analytics event for restarting the content on the paired TV.
     */
    public final void restartSend2TvPlayback(String tvChannelPid) {
        // Null when no TV is paired.
        Send2TVDevice device = send2TVPairing.getValue().getCurrentPairedDevice().orNull();

        // Analytics are sent only when a paired device, a channel pid and a context are all
        // present.
        if ((device != null) && (tvChannelPid != null) && (getContext() != null)) {
            AnalyticsTracker.trackSend2TvDevicePid(
                    TrackingEvent.BROWSE_SEND2TV_RESTART,
                    getContext(),
                    AnalyticsModelsKt.toAnaliticsSend2TVDevice(device),
                    tvChannelPid
            );
        }
    }

    /**
     * Retrieves the channel by its id.
     */
    public final void retrieveChannel(long id) {

        // An id of -1 is ignored here; loadChannel already turns it into the error view before
        // calling this.
        if (id != -1) {
            String message = "[retrieveChannel] - channelId[" + id + "] program[" + liveSchedule.name + "]";

            ConfigListener<LiveChannel> listener = new ConfigListener<LiveChannel>() {

                @Override
                public void onFailure(GvpError error) {
                    showErrorView();
                }

                @Override
                public void onSuccess(@Nullable LiveChannel channel) {
                    // A null channel is handled as a failure, so the error view is shown.
                    if (channel != null) {
                        setChannel(channel);
                        sendAnalyticsBrowseEvent();

                        // Once the channel is set, assign the channel mode depending on
                        // offline mode and then the current rights.

                        if (GvpSession.instance.isChannelMapsFilterEnabled() && !liveChannel.isValidForUserChannelMap(GvpSessionManager.getSession().getUserChannelMapId())) {
                            liveChannel.mode = LiveChannelMode.NONE;
                        } else {
                            // Otherwise the channel mode is computed from the subscriptions
                            // currently in the rights cache.
                            List<Subscription> rights = UserRightsCache.getSubscriptions();
                            LiveChannelKt.computeChannelMode(liveChannel, rights);
                        }
                        refreshLiveView();
                    } else {
                        onFailure(new GvpError("Channel not found"));
                    }
                }
            };

            // Loads the channel through the LiveChannelSource registered under the live channel
            // network delegate qualifier.
            KoinJavaComponent.get(LiveChannelSource.class, app.di.modules2.LiveTvModule.INSTANCE.getLiveChannelNetworkDelegate()).loadChannel(id, listener);
        }
    }

    /**
     * Retrieves the program by its id.
     */
    public final void retrieveProgram(long id) {

        String message = "[retrieveProgram] - liveScheduleId[" + id + "]";

        ConfigListener<LiveSchedule> listener = new ConfigListener<LiveSchedule>() {

            @Override
            public void onSuccess(LiveSchedule schedule) {
                // A null schedule is turned into a failure, which only shows the error view.
                if (schedule != null) {
                    showSchedule(schedule);

                    String message = "[retrieveProgram] [" + schedule + "]";
                } else {
                    onFailure(new GvpError(getResources().getString(R.string.detail_data_not_available)));
                }
            }

            @Override
            public void onFailure(GvpError error) {
                showErrorView();
            }
        };

        // Network fallback used by loadScheduleDetails when no local schedule matches.
        ServiceLocator.getPlayerService().loadSchedule(id, listener);
    }

    public final void loadChannel(long idChannel) {
        // Resolves the channel in three steps: the already loaded channel, the cached channel,
        // then the network.
        if (idChannel != -1) {

            // The same channel is only refreshed, so the channel analytics aren't sent again.
            if ((liveChannel != null) && (liveChannel.getId() == idChannel)) {
                // The channel is already loaded
                refreshLiveView();
            } else {
                // Try the cached channel first, else retrieve it
                LiveChannel channel = ServiceLocator.getAnalyticsService().selectLiveChannelById(idChannel, false);

                // The cached copy is used when its mode already allows watching or it lists
                // subscriptions for upselling; for example a cached NON_SUBSCRIBED channel with no
                // subscriptions is fetched from the network instead.
                if (channel != null && ((channel.mode != LiveChannelMode.NON_SUBSCRIBED && channel.mode != LiveChannelMode.NONE)
                        || (!channel.subscriptions.isEmpty()))) {
                    // Streams for the cached channel are loaded from the stream store before it is
                    // set.
                    channel.streams = KoinJavaComponent.get(StreamDao.class).getStreams(idChannel);
                    setChannel(channel);
                    sendAnalyticsBrowseEvent();
                    refreshLiveView();
                } else {
                    retrieveChannel(idChannel);
                }
            }
        } else {
            showErrorView();
        }
    }

    public final void showUpsellingView(List<Subscription> subscriptions) {
        String message = "[updateUpsellingView]: " + subscriptions;

        // Subscriptions are shown as a horizontal list, spaced with halfPadding.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        subscriptionRecycler.setLayoutManager(layoutManager);
        LastItemSpacingDecoration spacingItemDecorator = new LastItemSpacingDecoration(halfPadding);
        subscriptionRecycler.addItemDecoration(spacingItemDecorator);

        // Adapter gets bannerHeight and an empty breadcrumb.
        UpsellingAdapter adapter = new UpsellingAdapter(getActivity(), bannerHeight, new Breadcrumb());
        subscriptionRecycler.setAdapter(adapter);
        // Clearing first keeps a single swipe tracker when the view is shown again.
        subscriptionRecycler.clearOnScrollListeners();
        subscriptionRecycler.addOnScrollListener(createSwipeListener(adapter));
        adapter.setItems(subscriptions);

    }

    public final IdleScrollListener createSwipeListener(UpsellingAdapter adapter) {

        // Tracks each change of the first visible upselling item with the ids currently visible in
        // the adapter.
        return new IdleScrollListener() {

            @Override
            public void onFirstVisibleItemChanged(int position, int nextPosition, int scrollDirection) {
                // nextPosition carries the scroll direction and position the new first visible item.
                AnalyticsTracker.trackSwipe(getActivity(), TrackingEvent.BROWSE_DETAIL_UPSELLING_SWIPE, nextPosition, position, adapter.getVisibleIds());
            }
        };
    }

    public final void showError(GvpError e) {

        // Only errors with code -100002 are offered to the activity; when it handles them no
        // dialog is shown here.
        final boolean ignored = (e.getCode() == -100002) && (handleErrorInActivity(e));
        // Every other error, or one the activity didn't take, shows the error dialog while
        // attached.
        if (!ignored && (getActivity() != null)) {
            DialogHelper.showErrorInfo(getActivity(), e);
        }
    }

    public final boolean handleErrorInActivity(GvpError error) {
        // Handled only when the attached activity implements GvpErrorHandler.
        boolean handled = ((getActivity() != null) && (getActivity() instanceof GvpErrorHandler));
        if (handled) {
            ((GvpErrorHandler) getActivity()).handleError(error);
        }
        return handled;
    }

    /**
     * VIEW Initialization.
     */
    public final void bindViews(View container) {

        // SHADOW
        shadowView = container.findViewById(R.id.shadow_live_detail);

        // COVER
        coverLayout = (LiveDetailCoverLayout) container.findViewById(R.id.widget_cover_live_detail);
        // Cover is sized to screenWidth by coverHeight and starts empty until updateViewState sets
        // its content.
        coverLayout.setSize(screenWidth, coverHeight);
        coverLayout.setCoverAnimate(true);
        coverLayout.setEmptyProgram();

        // INFO
        View infoContainer = container.findViewById(R.id.container_info_live_detail);
        ViewGroup.LayoutParams containerLayout = infoContainer.getLayoutParams();
        // The container may have no layout params yet, in which case new ones are created with
        // screen width and wrapped height.
        if (containerLayout != null) {
            containerLayout.width = screenWidth;
        } else {
            infoContainer.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        channelModeLayout = (LabelDetailLayout) container.findViewById(R.id.channel_mode_live_detail);
        channelModeLayout.setSize(screenWidth);
        // All label layouts start hidden; later state updates fill them in.
        channelModeLayout.setVisibility(View.GONE);
        upsellingLayout = (LabelDetailLayout) container.findViewById(R.id.upselling_live_detail);
        upsellingLayout.setSize(screenWidth);
        upsellingLayout.setVisibility(View.GONE);
        recordingLayout = (LabelDetailLayout) container.findViewById(R.id.recording_live_detail);
        recordingLayout.setSize(screenWidth);
        recordingLayout.setVisibility(View.GONE);
        chromecastLayout = (LabelDetailLayout) container.findViewById(R.id.label_fragment_detail_live_chromecast);
        chromecastLayout.setSize(screenWidth);
        chromecastLayout.setVisibility(View.GONE);
        warningLayout = (LabelDetailLayout) container.findViewById(R.id.warning_live_detail);
        warningLayout.setSize(screenWidth);
        warningLayout.setVisibility(View.GONE);
        playbackInfoLayout = (PlaybackInfoLayout) container.findViewById(R.id.widget_playback_info_live_detail);

        subscriptionLayout = (LinearLayout) container.findViewById(R.id.subscriptionLinearLayout);
        // Hidden until updateViewState applies UPSELLING.
        subscriptionLayout.setVisibility(View.GONE);
        subscriptionRecycler = (RecyclerView) container.findViewById(R.id.subscriptionRecyclerView);

        buttonsView = (ButtonsRecyclerView) container.findViewById(R.id.buttons_live_detail);

        // Related Contents
        relatedContainer = (FrameLayout) container.findViewById(R.id.relatedContentsFrameLayout);
        // The related content card is built once and its recycler bound to relatedAdapter.
        View relatedView = relatedContentHelper.createCard(CardType.RELATED_CONTENT, null, null);

        Breadcrumb.Builder breadcrumbBuilder = new Breadcrumb.Builder();
        // Related covers use the session's default subscription layout as their ux reference.
        breadcrumbBuilder.uxReference(GvpSession.instance.getDefaultSubscriptionLayout());
        breadcrumbBuilder.sectionName(getString(R.string.related_content_title));
        Breadcrumb breadcrumb = breadcrumbBuilder.build();

        relatedAdapter = new CatalogCoverAdapter(getActivity(), relatedContentHelper.getThumbWidth(), null, breadcrumb);
        Breadcrumb.Builder breadcrumbBuilder1 = new Breadcrumb.Builder();
        // Swipes on the related content list are tracked with this event type.
        breadcrumbBuilder1.eventType(TrackingEvent.BROWSE_DETAIL_RECOMMENDATION_SWIPE);
        relatedContentHelper.bindRecycler(relatedView, relatedAdapter, breadcrumbBuilder1.build());
        relatedContainer.addView(relatedView);

        // The popover needs the activity, so it is set up together with the views.
        setupActionPopover();

        errorView = container.findViewById(R.id.errorView);
        errorView.setVisibility(View.GONE);
        DecoratorTextView retryButton = (DecoratorTextView) container.findViewById(R.id.retryTextView);
        // Retry hides the error view and reloads from the argument program.
        retryButton.setOnClickListener(view -> {
            errorView.setVisibility(View.GONE);
            loadArgumentProgram();
        });
    }

    public final void setChannel(LiveChannel channel) {
        this.liveChannel = channel;
        // The recording status is computed from liveSchedule, so showSchedule must have set it
        // before any channel is set.
        this.mStatus = computeRecordingStatus(liveSchedule);
    }

    /**
     * Shows the recording options for the given schedule type below the record button.
     */
    public final void showRecordingPopover(PVRRecordingScheduleType type) {
        // Without an adapter or a main button to anchor to, no popover is shown.
        RecyclerView buttons = buttonsView;
        if (buttons != null && buttons.getAdapter() != null) {
            View anchor = ((LiveButtonsAdapter) buttonsView.getAdapter()).getMainButtonView();
            if (anchor == null) {
                return;
            }
            // Tracks from the last opening are removed before this type's tracks are added.
            actionPopover.clearTracks();
            String message = "[showPopover] " + type;
            // UNKNOWN offers both options, SINGLE only this episode, SERIE only the whole season;
            // any other type shows the popover without tracks.
            switch (type) {
                case UNKNOWN:
                    actionPopover.addTrack(new Track(2, getResources().getString(R.string.detail_only_this_episode)));
                    actionPopover.addTrack(new Track(1, getResources().getString(R.string.detail_all_season)));
                    break;
                case SINGLE:
                    actionPopover.addTrack(new Track(2, getResources().getString(R.string.detail_only_this_episode)));
                    break;
                case SERIE:
                    actionPopover.addTrack(new Track(1, getResources().getString(R.string.detail_all_season)));
                    break;
                default:
                    break;
            }
            actionPopover.showAnchoredTo(anchor);
        }
    }

    /**
     * Computes the recording state. If the schedule is running, scheduled or temporarily on, sets it to
     * cancel; without recording state sets it to rec; else unknown.
     *
     * @param program program to check
     */
    public final RecordingState computeRecordingStatus(LiveSchedule program) {
        // For example a SCHEDULED recording gives CANCEL, no recording gives NO_STATE and so REC,
        // and any other state gives UNKNOWN.
        RecordingState recordingState;

        // Check if recording is in course
        program.pvrSchedule = ServiceLocator.getCacheService().findSchedule(program.channelId, program.getId(), program.startTime, program.endTime);

        PVRRecordingStateType pvrStateType = (program.pvrSchedule != null) ? program.pvrSchedule.pvrStateType : PVRRecordingStateType.NO_STATE;
        switch (pvrStateType) {
            case TEMPORARY_ON:
            case RUNNING:
            case SCHEDULED:
                recordingState = RecordingState.CANCEL;
                break;
            case NO_STATE:
                recordingState = RecordingState.REC;
                break;
            default:
                recordingState = RecordingState.UNKNOWN;
                break;
        }
        return recordingState;
    }

    @Override
    public void onScheduleLoaded(LiveSchedule schedule, boolean isBlackout) {
        StringBuilder sample = new StringBuilder();
        sample.append("[onBlackoutStatus]: ");
        sample.append("liveProgram[");
        sample.append((null != schedule) ? schedule.name : "UNKNOWN");
        sample.append("]");
        sample.toString();

        // Ignored when the fragment is detached.
        if (getActivity() != null) {
            // Blackout shows the warning label; otherwise the warning is hidden.
            if (isBlackout) {
                // Show blackout warning
                warningLayout.setBlackOut();
            } else {
                warningLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScheduleLoadedWithFlags(LiveSchedule schedule, boolean ccIsPlayback, boolean isConnected, boolean isPlaying) {
        StringBuilder sample = new StringBuilder();
        sample.append("[onChromeCastStatus]: ");
        sample.append("liveProgram[");
        sample.append((null != schedule) ? schedule.name : "UNKNOWN");
        sample.append("] ");
        sample.append("ccIsPlayback[");
        sample.append(ccIsPlayback);
        sample.append("] ");
        sample.append("isConnected[");
        sample.append(isConnected);
        sample.append("]");
        sample.append("isPlaying[");
        sample.append(isPlaying);
        sample.append("]");
        sample.toString();

        // While content plays on the cast device, the label names the device and any warning other
        // than blackout is hidden.
        if (isPlaying) {
            String friendlyDeviceName = send2TVPlay.getValue().getDeviceName();
            String infoCast = StringFormatter.format(getString(R.string.chromecast_movie_or_live_is_playing), friendlyDeviceName);
            chromecastLayout.setChromeCastInfo(infoCast);
            if (!warningLayout.getType().equals(LabelDetailLayout.LabelType.BLACKOUTYPE)) {
                warningLayout.setVisibility(View.GONE);
            }
        } else if (isConnected && !ccIsPlayback) {
            chromecastLayout.setVisibility(View.GONE);
            if (!warningLayout.getType().equals(LabelDetailLayout.LabelType.BLACKOUTYPE)) {
                warningLayout.setContentNotAvailableForCC();
            }
        } else {
            chromecastLayout.setVisibility(View.GONE);
            // In every branch a blackout warning is left as it is.
            if (!warningLayout.getType().equals(LabelDetailLayout.LabelType.BLACKOUTYPE)) {
                warningLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the arguments read later by onCreate, sendAnalyticsBrowseEvent and
     * loadArgumentProgram; selectedProgram and contentType are used directly and can't be null.
     */
    public static LiveDetailFragment newInstance(LiveSchedule selectedProgram, String trackId, String uxReference, TrackingEvent event, int position, final ContentType2 contentType, int notiId) {

        String message = "[newInstance]: liveProgram[" + selectedProgram.name + "] " + "trackId[" + trackId + "] uxReference[" + uxReference + "]";

        LiveDetailFragment liveDetailFragment = new LiveDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("program", selectedProgram);
        args.putString("trackID", trackId);
        args.putString("uxReference", uxReference);
        // The event is optional; without it sendAnalyticsBrowseEvent falls back to UNKNOWN.
        if (null != event) {
            args.putString("event", event.value());
        }
        args.putInt("position", position);
        args.putString("contentType", contentType.value());
        args.putInt("notificationId", notiId);

        liveDetailFragment.setArguments(args);
        return liveDetailFragment;
    }

    public final void loadScheduleDetails(LiveSchedule program) {
        // A null program or an id of -1 goes straight to the error view.
        if ((null != program) && (program.getId() != -1)) {

            LiveSchedule schedule = program;
            // The passed program is used as is only when it has a description, the network DVR
            // flag and a non-zero age rating; otherwise a fuller copy is looked up.
            if (!hasNoDescription(program) && program.epgNetworkDvrFlag && (program.ageRating != 0)) {
                showSchedule(program);
            } else {
                // First lookup is by id in the local player service.
                schedule = ServiceLocator.getPlayerService().getSchedule(program.getId());

                if ((schedule == null) && (program.channelId != -1)) {

                    // Then the first schedule on the same channel in the program's time range is
                    // taken.
                    List<LiveSchedule> possibilites = ServiceLocator.getPlayerService().getSchedulesInRange(program.startTime, program.endTime, program.channelId);
                    if (!(possibilites.isEmpty())) {
                        schedule = possibilites.get(0);
                    }
                }

                if (schedule != null) {
                    showSchedule(schedule);
                } else {
                    // Without any local match, the program is fetched from the network by id.
                    retrieveProgram(program.getId());
                }
            }
        } else {
            showErrorView();
        }
    }

    public final void updatePvrButton(RecordingState status) {
        String message = "[updatePVRButton] " + status;
        if (buttonsView != null) {
            // The adapter is null until updateButtons has run, in which case nothing is updated.
            LiveButtonsAdapter adapter = (LiveButtonsAdapter) buttonsView.getAdapter();
            if (adapter != null) {
                adapter.updatePvrInfo(status);
            }
        }
    }

    public final void updateButtons(@Nullable final LiveSchedule program, @Nullable final LiveChannel channel, List<Subscription> subscriptions) {
        if ((this.getActivity() != null) && (null != channel) && (null != program)) {

            // A fresh adapter is created on each call, with the fragment as both listeners.
            LiveButtonsAdapter liveButtonsAdapter = new LiveButtonsAdapter(this.getActivity().getApplicationContext(), this, this);
            buttonsView.setAdapter(liveButtonsAdapter);

            // Channels that can't record this program get UNKNOWN instead of mStatus.
            RecordingState state = PvrRecordingManager.isChannelRecordable(channel, program) ? this.mStatus : RecordingState.UNKNOWN;
            // buttonsLayoutListener is passed from the field so it stays alive while the adapter
            // holds it weakly.
            liveButtonsAdapter.updateContent(program, channel, subscriptions, state, buttonsLayoutListener);
        }
    }

    public final void updatePvrStatus(RecordingState newStatus) {
        String message = "[updatePVRStatus]: " + newStatus.name();
        // The label always follows the new status; the button only for recordable channels.
        this.mStatus = newStatus;
        updatePvrLabel(mStatus);

        if (PvrRecordingManager.isChannelRecordable(liveChannel, liveSchedule)) {
            updatePvrButton(mStatus);
        }
    }

    public final void updateViewState(final DisplayState state) {
        String message = "[updateView] " + state;
        mState = state;
        // Cover, channel mode label, buttons and playback info are refreshed for every state
        // before the state-specific part.
        coverLayout.setCoverView(liveSchedule, liveChannel);
        channelModeLayout.setChannelMode(liveChannel);
        updateButtons(liveSchedule, liveChannel, subscriptions);
        playbackInfoLayout.setView(liveChannel, liveSchedule, true);

        switch (state) {
            case LIVE:
                // LIVE reapplies the recording status.
                updatePvrInfo();
                break;
            case UPSELLING:
                // UPSELLING shows the subscription list from the filtered subscriptions.
                subscriptionLayout.setVisibility(View.VISIBLE);
                showUpsellingView(subscriptions);
                break;
            case UPSELLING_WITHOUT_INFO:
                // No subscriptions response... Show generic upselling
                upsellingLayout.setUpsellingInfo(null);
                break;
            default:
                break;
        }
    }

    /**
     * ************************************
     * LISTENERS / CALLBACKS
     **/

    public final void notifyChannelSelected(long id) {
        // The id given is opened as VOD content.
        ContentNavigator.openVodById(id);
    }

    @Override
    public void onRelatedLoaded(List<QuadezoGenericCatalogItem> items) {
        String message = "[onRelatedContentItemsSuccess] : " + items;
        // A non-empty result shows the container and asks for rights so the covers get the user's
        // subscriptions.
        if (items != null && !items.isEmpty()) {
            relatedContainer.setVisibility(View.VISIBLE);
            relatedAdapter.setItems(items);
            registerUserRights();
        } else {
            // A null or empty result hides the container, the same as a failure.
            relatedContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRelatedFailed() {
        relatedContainer.setVisibility(View.GONE);
    }

    @Override
    public void onUserRightsUpdated(List<UserRight> userRights, List<Subscription> subscriptions) {
        String message = "[onUserRightsCompleted]: " + subscriptions;

        // Check if player mode should be changed by checking if user has rights for the current channel
        if (subscriptions == null) {
            updateViewState(DisplayState.LIVE);
        } else {
            List<Long> subscriptionIds = new ArrayList<>();
            for (Subscription it : subscriptions) {
                subscriptionIds.add(it.getId());
            }
            // The user has rights when any of their subscription ids appears in the channel's
            // subscriptions; for example channel [10, 20] and user [20] give LIVE, while user [30]
            // loads upselling with [30].
            Boolean hasRights = !Collections.disjoint(liveChannel.subscriptions, subscriptionIds);
            if (hasRights) {
                updateViewState(DisplayState.LIVE);
            } else {
                loadUpsellingData(subscriptionIds);
            }
        }
        // The rights answer is used once; later updates no longer reach this fragment.
        UserRightsCache.removeListener(this);
    }

}
