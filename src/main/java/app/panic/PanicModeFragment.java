/*
 * Shows a fallback screen that offers one scheduled live program and can start its playback, or
 * else sends the user to the home activity. onCreateView reads the panic product id from the
 * session and loads its schedule. A missing id, a null schedule or a load error leads home, while
 * a schedule fills the cover and arms the play button. Pressing play uses a channel the analytics
 * service already knows; otherwise it runs a callback chain: load the channel, filter by channel
 * map, check rights and mode, fetch streams, sync personal channels, store channel, streams and
 * schedule, then play. Each step starts only from the previous step's success callback.
 */
package app.panic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvero.mca.go.common.widgets.layouts.EditorialCoverLayout;
import com.melvero.mca.go.home.activities.HomeActivity;
import com.melvero.mca.gvpclient.model.PersonalLiveChannels;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveChannelKt;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveStream;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.tid.enjoy.R;

import app.aura.api.GvpSession;
import app.aura.profile.ConfigListener;
import app.aura.profile.GvpSessionManager;
import app.common.DeviceUtils;
import app.d2p.events.BaseNavigator;
import app.di.modules.CoroutineModule;
import app.di.provider.DependencyProvider;
import app.gvp.error.GvpError;
import app.gvp.util.ListStringUtils;
import app.gvp.util.ServiceLocator;
import app.init.manage.schedule.ScheduleSource;
import app.live.channels.LiveChannelSource;
import app.live.playable.LivePlayableItem;
import app.live.playable.PlaybackRequestBuilder;
import app.pvr2.UserRightsCache;
import app.ui.dialog.alert.DialogHelper;
import app.ui.dialog.gesture.BaseFragment;
import app.user.rights.UserRightsListener;

import kotlinx.coroutines.CoroutineScope;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;

public class PanicModeFragment extends BaseFragment {

    private static final String TAG = PanicModeFragment.class.getSimpleName();

    /**
     * Both fields are Koin lazies and are resolved only when play starts loading; the scope comes
     * from the default-scope qualifier.
     */
    private Lazy<CoroutineScope> scope = KoinJavaComponent.inject(CoroutineScope.class, CoroutineModule.defaultScopeQualifier);
    private Lazy<ScheduleSource> playbackService = KoinJavaComponent.inject(ScheduleSource.class);

    private View rootView;
    private Button playButton;

    private static final String KEY_NEW_UPDATE_AVAILABLE = "key_new_update_available";
    /**
     * Copied from the arguments in onCreateView and forwarded to the home activity, so the update
     * flag is carried past the panic screen.
     */
    private boolean newUpdateAvailable;

    public static PanicModeFragment newInstance(boolean upgradeAvailable) {
        String message_login_response = "[newInstance]: newVersionAvailable[" + upgradeAvailable + "]";
        PanicModeFragment fragment = new PanicModeFragment();
        Bundle b = new Bundle();
        // Passing the flag through fragment arguments lets it survive the system recreating the
        // fragment.
        b.putBoolean(KEY_NEW_UPDATE_AVAILABLE, upgradeAvailable);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments read as false.
        newUpdateAvailable = getArguments() != null && getArguments().getBoolean(KEY_NEW_UPDATE_AVAILABLE);
        rootView = inflater.inflate(R.layout.fragment_panic_mode, container, false);
        playButton = rootView.findViewById(R.id.play_button_cover_editorial);
        TextView link_panic_mode = rootView.findViewById(R.id.link_panic_mode);

        // The link always goes home, whether or not a schedule has loaded.
        link_panic_mode.setOnClickListener(
                v -> startHomeActivity()
        );

        // A null id means no panic content is set up, so the fragment goes home directly from
        // onCreateView; the view is still inflated and returned.
        String deviceModelSource = GvpSession.INSTANCE.getPanicButtonPid();
        if (deviceModelSource != null) {
            loadNonProgrammedMode(deviceModelSource);
        } else {
            goToHome();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the navigator to show its progress indicator.
        setPanicModeActive();
    }

    private void loadNonProgrammedMode(final String source) {
        ConfigListener<LiveSchedule> liveScheduleListener = new ConfigListener<LiveSchedule>() {
            @Override
            public void onSuccess(LiveSchedule liveSchedule) {
                String message_login_response = "[getLiveScheduleInfo.onGvpRequestSuccess]: schedule[" + liveSchedule + "]";
                // A successful call that returns a null schedule is handled like a failure and
                // leads home.
                if (liveSchedule != null) {
                    showCover(liveSchedule);
                } else {
                    goToHome();
                }
            }

            @Override
            public void onFailure(GvpError gvpError) {
                String message_login_response = "[loadNonProgrammedMode.onGvpRequestFailure]: exception[" + gvpError + "]";
                goToHome();
            }
        };
        // The string id is parsed before the request; success or failure arrives later on the
        // listener.
        ServiceLocator.getPlayerService().loadSchedule(ListStringUtils.parseId(source), liveScheduleListener);
    }

    public void setPanicModeActive() {
        BaseNavigator.showProgress(true);
    }

    private void goToHome() {
        startHomeActivity();
    }

    private void startHomeActivity() {
        // No launch happens once the host activity is gone or finishing, because the Intent needs
        // it as context.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            Bundle b = new Bundle();
            // HomeActivity receives fromPanicMode set to true, plus the update flag read at view
            // creation.
            b.putBoolean("fromPanicMode", true);
            b.putBoolean(KEY_NEW_UPDATE_AVAILABLE, newUpdateAvailable);
            intent.putExtras(b);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // NEW_TASK together with CLEAR_TASK drops the current task, so home becomes its root
            // and back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
            } catch (Exception e) {
                // A failed launch is caught and only turned into a message, which leaves the
                // fragment on screen.
                String message_login_response = "[startActivity] exception[" + e.getMessage() + "]";
            }
        }
    }

    /**
     * Makes visible the cover-editorial layout with the current schedule details.
     */
    private void showCover(final LiveSchedule schedule) {
        // The share of screen width given to the cover depends on orientation; see
        // calculateCoverWidth.
        int width = calculateCoverWidth();
        EditorialCoverLayout coverEdit = rootView.findViewById(R.id.widget_cover_editorial);
        coverEdit.bindSchedule(schedule, width);
        playButton.setOnClickListener(view -> {
            // A channel the analytics service already knows skips the whole lookup chain: only the
            // schedule is stored, under the cached EPG version, and play runs when that store
            // completes.
            LiveChannel channel = ServiceLocator.getAnalyticsService().selectLiveChannelById(schedule.channelId, false);

            if (channel != null) {
                List<LiveSchedule> schedules = new ArrayList<>();
                schedules.add(schedule);
                ServiceLocator.getPlayerService().storeSchedules(schedules, DependencyProvider.getBffRepository().getCachedEpgVersion(), (result) -> play(schedule, channel));
            } else {
                // Without a known channel the button switches to its loading text and the remote
                // lookup starts; only the paths that end in play or in a subscription or PVR
                // message set the label back.
                playButton.setText(R.string.panic_mode_play_button_loading);
                getLiveChannelInfo(schedule);
            }
        });
        // Shows the layout
        View layoutCoverEdit = rootView.findViewById(R.id.layout_cover_editorial);
        layoutCoverEdit.setVisibility(View.VISIBLE);
    }

    private void getUserRights(final LiveChannel channel, final LiveSchedule schedule) {
        PersonalLiveChannels personalLiveChannels = new PersonalLiveChannels();
        // Only this channel is listed as a user channel, with no favorites, before the sync.
        personalLiveChannels.userChannels = Arrays.asList(channel.getId());
        personalLiveChannels.favoriteChannels = new ArrayList<>();

        String message = "[getUserRights.onGvpRequestSuccess] personalLiveChannels["+personalLiveChannels+"] userChannels["+personalLiveChannels.userChannels+"]";
        ServiceLocator.getAnalyticsService().syncPersonalChannels(personalLiveChannels, (result) -> {
            // Storing starts from the sync callback without looking at its result.
            this.storeLiveChannel(channel, schedule);
        });
    }

    private void checkUserRights(final LiveChannel channel, final LiveSchedule schedule) {
        UserRightsListener userRightsListener = new UserRightsListener() {
            @Override
            public void onUserRightsUpdated(List<UserRight> userRights, List<Subscription> subscriptions) {
                String message = "[getUserRights.onGvpRequestSuccess] userRights[" + subscriptions + "]";
                // The listener unregisters itself in both callbacks, so it handles one rights
                // update per registration.
                UserRightsCache.removeListener(this);
                // The channel's mode is recomputed from the returned subscriptions before
                // branching. NONE stops the chain and leaves the button text as it is. The two
                // blocked modes show a message and restore the label. Any other mode goes on to
                // fetch streams.
                LiveChannelKt.computeChannelMode(channel, subscriptions);
                switch (channel.mode) {
                    case NONE: {
                        break;
                    }
                    case NON_SUBSCRIBED: {
                        DialogHelper.showDetailErrorRes(getActivity(), R.string.panic_mode_non_suscribe_message);
                        playButton.setText(R.string.panic_mode_play_button);
                        break;
                    }
                    case SUBSCRIBED_NON_PLAYABLE: {
                        DialogHelper.showDetailErrorRes(getActivity(), R.string.panic_mode_pvr_message);
                        playButton.setText(R.string.panic_mode_play_button);
                        break;
                    }
                    default: {
                        getLiveChannelMedias(channel, schedule);
                        break;
                    }
                }
            }

            @Override
            public void onReset() {
                UserRightsCache.removeListener(this);
                DialogHelper.showGenericError(getActivity());
            }
        };
        // The rights request and the listener's dialogs both use the current activity from
        // getActivity().
        UserRightsCache.getUserRights(getActivity(), userRightsListener);
    }

    private void getLiveChannelInfo(final LiveSchedule schedule) {
        String message = "[getLiveChannelInfo]: " + schedule.channelId;
        ConfigListener<LiveChannel> liveChannelConfigListener = new ConfigListener<LiveChannel>() {
            @Override
            public void onSuccess(LiveChannel liveChannel) {
                if (liveChannel != null) {
                    // With channel-map filtering off every channel passes; with it on, the channel
                    // must be valid for the session's user channel map id.
                    if(!GvpSession.INSTANCE.isChannelMapsFilterEnabled() || liveChannel.isValidForUserChannelMap(GvpSessionManager.getSession().getUserChannelMapId())) {
                        checkUserRights(liveChannel, schedule);
                    } else {
                        DialogHelper.showDetailErrorRes(getActivity(), R.string.panic_mode_non_suscribe_message);
                        playButton.setText(R.string.panic_mode_play_button);
                    }
                } else {
                    // A null channel goes through the failure path with a Not found error, which
                    // shows the generic error dialog.
                    this.onFailure(new GvpError("Not found"));
                }
            }

            @Override
            public void onFailure(GvpError gvpError) {
                String message = "[getLiveChannelInfo]: exception[" + gvpError + "]";
                DialogHelper.showGenericError(getActivity());
            }
        };
        ((LiveChannelSource) ServiceLocator.getAnalyticsService()).loadChannel(schedule.channelId, liveChannelConfigListener);
    }

    private void storeLiveChannel(LiveChannel quadezoLiveChannel, final LiveSchedule schedule) {
        String message_login_response = "[storeLiveChannel]: quadezoLiveChannel[" + quadezoLiveChannel + "]";
        List<LiveChannel> subscribedInstances = new ArrayList<>();
        subscribedInstances.add(quadezoLiveChannel);
        // Three saves run strictly in sequence, each started from the previous callback: channel
        // availability, then the channel's streams, then the schedule. Play runs only after the
        // last one completes, and none of the results are checked.
        ServiceLocator.getAnalyticsService().checkLiveChannelAvailable(quadezoLiveChannel, 0L, (result) -> {

            ServiceLocator.getCatalogService().saveLiveStreamsAsync(subscribedInstances, quadezoLiveChannel.streams, 0L, (result2) -> {

                ServiceLocator.getPlayerService().saveSchedule(schedule, 0L, (result3) -> {

                    play(schedule, quadezoLiveChannel);
                });
            });
        });
    }

    private void getLiveChannelMedias(final LiveChannel liveChannel, final LiveSchedule schedule) {
        String message = "[getLiveChannelMedias]: liveMediasPids[" + liveChannel.mediaPids + "]";
        ConfigListener<List<LiveStream>> liveStreamListListener = new ConfigListener<List<LiveStream>>() {

            @Override
            public void onSuccess(List<LiveStream> list) {
                String message = "[getLiveChannelMedias.onSuccessLiveMediasPids]: list[" + list + "]";
                // A null or empty stream list counts as failure; otherwise the streams are
                // attached to the channel before the personal-channel sync.
                if (list != null && list.size() > 0) {
                    LiveChannelKt.computeLiveStreams(liveChannel, list);
                    getUserRights(liveChannel, schedule);
                } else {
                    DialogHelper.showGenericError(getActivity());
                }
            }

            @Override
            public void onFailure(GvpError gvpError) {
                String message = "[getLiveChannelMedias.onFailureLiveMediasPids]: exception[" + gvpError + "]";
                DialogHelper.showGenericError(getActivity());
            }
        };
        ServiceLocator.getCatalogService().fetchLiveStreamsAsync(liveChannel.mediaPids, liveStreamListListener);
    }

    private void play(LiveSchedule schedule, LiveChannel liveChannel) {
        // If either argument is null, the call ends without changing the button.
        if (schedule != null && liveChannel != null) {
            String message_login_response = "[play]: channel mode[" + liveChannel.mode + "] liveChannel[" + liveChannel + "] liveSchedule[" + schedule + "]";
            playButton.setText(R.string.panic_mode_play_button);
            // The mode check is repeated here because the known-channel path in showCover reaches
            // play without going through checkUserRights.
            switch (liveChannel.mode) {
                case NONE: {
                    break;
                }
                case NON_SUBSCRIBED: {
                    DialogHelper.showDetailErrorRes(getActivity(), R.string.panic_mode_non_suscribe_message);
                    break;
                }
                case SUBSCRIBED_NON_PLAYABLE: {
                    DialogHelper.showDetailErrorRes(getActivity(), R.string.panic_mode_pvr_message);
                    break;
                }
                default: {
                    PlaybackRequestBuilder requestBuilder = new PlaybackRequestBuilder();
                    requestBuilder.withChannel(liveChannel);
                    requestBuilder.withSchedule(schedule);
                    // Playback is forced to live and built for the channel id, then loaded in the
                    // injected coroutine scope.
                    requestBuilder.withForceLive(true);
                    LivePlayableItem liveChannelPlayableItem = requestBuilder.build(liveChannel.getId());
                    playbackService.getValue().startLoading(scope.getValue(), liveChannelPlayableItem);
                    break;
                }
            }
        }
    }

    private int calculateCoverWidth() {
        // Portrait gives the cover half the screen width and landscape gives 84 percent, truncated
        // to an int: a 1080 px portrait screen gives 540, and a 1920 px landscape screen gives
        // 1612.
        if (DeviceUtils.isPortrait(getActivity())) {
            return (int) (DeviceUtils.getScreenWidth(getActivity()) * 0.50d);
        } else {
            return (int) (DeviceUtils.getScreenWidth(getActivity()) * 0.84d);
        }
    }
}
