package app.player.live;

import org.koin.java.KoinJavaComponent;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.melvero.mca.go.player.fragments.live.receivers.LivePlayerEpgBroadcastReceiver;
import com.melvero.mca.go.player.fragments.live.receivers.LivePlayerTimetickBroadcastReceiver;
import com.melvero.mca.go.player.ui.LivePlayerView;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.tid.enjoy.R;

import app.cast.events.model.CastResumeEvent;
import app.live.player.control.LivePlayerPresenter;
import app.live.player.control.LivePlayerPresenter2;
import app.player.source.ContentSource;
import app.player.source.ContentType2;
import app.di.modules.CoroutineModule;
import app.ui.dialog.alert.DialogHelper;
import app.util.StringFormatter;
import e.g.playback.session.LivePlayerSession;
import player.controls.BasePlayerFragment;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import kotlin.Lazy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live-channel player screen. The presenter drives playback, and this fragment exposes the view
 * operations it calls back into. The EPG and time-tick receivers live from onCreate to onDestroy,
 * not only while the fragment is visible.
 */
public class LivePlayerFragment extends BasePlayerFragment {

    public static final String TAG = LivePlayerFragment.class.getSimpleName();

    public static String mimeType = "video/mp4";

    public LivePlayerPresenter presenter;
    public LivePlayerView playerView2;
    public BroadcastReceiver epgReceiver;
    public BroadcastReceiver timeTickReceiver;
    public AlertDialog errorDialog;

    /**
     * Coroutine scope handed to the presenter
     */
    public final Lazy<CoroutineScope> scope = KoinJavaComponent.inject(CoroutineScope.class, CoroutineModule.defaultScopeQualifier);


    /**
     * Static constructor with all the payload args passed along to the new fragment
     *
     * @param channelId             - LiveChannel to be played
     * @param trackId               - Tracking ID
     * @param fr                    - UX reference
     * @param timestamp             - To resume at an specific timestamp
     * @param playFromMiniPlayer    - Whether playback comes from the mini player
     * @return an instance of this fragment
     */
    public static LivePlayerFragment newInstance(long channelId, String trackId, String fr,
                                                 long timestamp, boolean playFromMiniPlayer) {

        // Create the new instance of the object
        LivePlayerFragment fragment = new LivePlayerFragment();
        // These keys must match the reads in onCreate, onCreateView and onResume exactly,
        // including the capitalised "trackID".
        Bundle args = new Bundle();
        args.putLong("channelId", channelId);
        args.putString("trackID", trackId);
        args.putString("uxReference", fr);
        // A timestamp of -1 means start at the live edge; onCreateView derives startLive from it.
        args.putLong("timestamp", timestamp);
        args.putBoolean("fromMiniplayer", playFromMiniPlayer);
        fragment.setArguments(args);

        // Return the created instance
        return fragment;
    }

    // region Epg Update
    //********************************************************************

    /**
     * It registers the epg receiver for future intents
     */
    public final void registerEpgReceiver() {
        // One receiver instance is registered for both actions, so a single unregisterReceiver
        // call removes both registrations.
        epgReceiver = new LivePlayerEpgBroadcastReceiver(this);
        getActivity().registerReceiver(epgReceiver, new IntentFilter("com.melvero.mca.gvpclient.repositories.channel.channels"));
        getActivity().registerReceiver(epgReceiver, new IntentFilter("com.melvero.mca.gvpclient.repositories.schedule.liveschedules"));
    }

    /**
     * It registers the timetick receiver for future intents
     */
    public final void registerTimeTickReceiver() {
        timeTickReceiver = new LivePlayerTimetickBroadcastReceiver(this);
        // ACTION_TIME_TICK is sent once a minute and only reaches receivers registered at runtime
        // like this one.
        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * It unregisters current receiver.
     */
    public final void unregisterEpgReceiver() {
        // Must pair with one earlier registration; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(epgReceiver);
        epgReceiver = null;
    }

    /**
     * It unregisters current receiver.
     */
    public final void unregisterTimeTickReceiver() {
        getActivity().unregisterReceiver(timeTickReceiver);
        timeTickReceiver = null;
    }
    // end region


    // region Life Cycle
    //********************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter must exist before onCreateView, which calls into it straight away.
        super.onCreate(savedInstanceState);

        // Retrieve initial arguments
        String trackId = getArguments().getString("trackID");
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance.
        String uxReference = getArguments().getString("uxReference");

        // Instantiate presenter to handle the player
        presenter = new LivePlayerPresenter(
                scope.getValue(),
                getActivity(),
                LivePlayerFragment.this,
                trackId,
                uxReference,
                getArguments().getBoolean("fromMiniplayer"));

        // Register receivers for EPG and time ticker
        registerEpgReceiver();
        // These stay registered until onDestroy, including while the fragment is paused.
        registerTimeTickReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_player_live, container, false);

        // The view is set up and attached before the presenter is asked to resume or start a
        // channel.
        playerView2 = view.findViewById(R.id.widget_player_view);
        playerView2.setup(getActivity(), ContentType2.LIVE);
        presenter.refreshChannels();

        attachPlayer(playerView2, container);

        presenter.resumePlayer();

        if (getArguments() != null) {
            // A missing channelId becomes -1. Any timestamp other than -1, including 0, starts
            // non-live playback.
            final long channelId = getArguments().getLong("channelId", -1);
            final long timestamp = getArguments().getLong("timestamp", -1);
            final boolean startLive = timestamp == -1;
            presenter.startChannel(channelId, startLive);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // The player is destroyed before the receivers are removed.
        super.onDestroy();
        presenter.destroyPlayer();
        unregisterEpgReceiver();
        unregisterTimeTickReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The subscription lasts only while resumed, so CastResumeEvent posts made during a pause
        // are not delivered here.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus.register throws if this subscriber is already registered, hence the guard.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Passes both the last sent position and the launch timestamp; the launch timestamp is -1
        // when the screen started live.
        final long timestamp = getArguments().getLong("timestamp", -1);
        presenter.reloadPlayer(lastSentTimestamp, timestamp);
        onPlayerResumed();
    }

    /**
     * True until the player has been resumed once, so only the first resume starts playback at
     * the launch timestamp.
     */
    public boolean lastSentTimestamp = true;

    public void onPlayerResumed() {
        lastSentTimestamp = false;
    }

    //endregion

    //region EventBus
    //********************************************************************


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlayerUserInterface(CastResumeEvent event) {
        if (event == null) {
            return;
        }
        showControls();
    }


    // end region


    // region Setters
    //********************************************************************

    @Override
    public boolean isContentLoaded() {
        return presenter.isVolumeMuted();
    }

    @Override
    public void bindContent() {
        // presenter stays null until onCreate runs.
        if (presenter != null) {
            presenter.stopPlayback();
        }
    }

    @Override
    public boolean shouldAutoHideControls() {
        // Controls auto-hide only when nothing is casting, the base class allows it, and the view
        // reports isControlsShown() as false.
        return (!presenter.isCastConnected() && super.shouldAutoHideControls() && !playerView2.isControlsShown());
    }

    @Override
    public void onPlayingChanged2(boolean playing) {
        // nothing to do...
    }

    public void resetPlayer2() {
        playerView2.cancelDelayedAction();
    }

    public boolean isErrorDialogShowing() {
        // errorDialog stays null until showDialog first builds one.
        return errorDialog != null && errorDialog.isShowing();
    }

    // end region


    // region PlayerView communication
    //********************************************************************

    /**
     * Passes the available channels to the player view
     *
     * @param channels a valid list of {@link LiveChannel} objects with the available channels
     */
    public void showChannels(List<LiveChannel> channels) {
        playerView2.setChannelList(channels);
    }

    public void onPlaybackStarted(boolean isLive) {
        showSystemUi();
        showControlsTemporarily(isLive);
        playerView2.resetLoadingAndError();
    }

    /**
     * Enables or disables the GoToLive button.
     * @param visible if the GoToLive button should be enabled.
     */
    public void updateGoToLive(boolean visible) {
        playerView2.setGoToLiveEnabled(visible);
    }

    public void showParentalPinError(String pin) {
        // Resources come from the activity, so nothing is shown once the fragment is detached.
        if (getActivity() != null && isAdded()) {
            String title = getActivity().getResources().getString(R.string.player_error_parental_pin_stb_title);
            String message = getActivity().getResources().getString(R.string.player_error_parental_pin_stb_message);
            ShowError(title, StringFormatter.format(message, pin));
            showErrorImage(R.drawable.ic_parental_pin_error);
        }
    }

    // end region

    // region PlayerPresenter2 communication
    //********************************************************************

    /**
     * Shows the mobile connection dialog unless it is already showing.
     */
    public void showDialog(LivePlayerPresenter2 presenterExo) {
        if (getActivity() == null) {
            return;
        }
        // Only one dialog at a time. While an earlier one is still showing, its callbacks stay
        // bound to the presenter it was created with, and onDialogShown is not repeated.
        if (errorDialog == null || !errorDialog.isShowing()) {

            errorDialog = DialogHelper.showMobileConnectionDialog(getActivity(), new DialogHelper.ConnectionCallback() {
                @Override
                public void onMobileCancel() {
                    presenterExo.onRetry();
                }

                @Override
                public void onMobileConfirm() {
                    presenterExo.onBackgroundPause();
                }

                @Override
                public void onDecline() {
                    presenterExo.restartOnNetwork();
                }
            });
            presenterExo.suspendPlayer();
        }
    }

    /**
     * Shows an error with the given title and message.
     *
     * @param titleId string resource of the error title
     * @param messageId with the text to be shown
     */
    public void showErrorMessage(@StringRes int titleId, @StringRes int messageId) {
        if (getActivity() != null && isAdded()) {
            String title = getActivity().getResources().getString(titleId);
            String message = getActivity().getResources().getString(messageId);
            ShowError(title, message);
        }
    }

    public void startLocalPlayback(LivePlayerSession ex, boolean controlsShown) {
        playerView2.setPlaybackLocation(ContentSource.LOCAL);
        // Auto-hide is scheduled only if the controls were visible when playback moved to local.
        if (controlsShown) {
            autoHideControls();
        }

        playerView2.setPlaybackLocation(ex);
        // The playback-active flag takes the result of isContentLoaded(), which here returns
        // presenter.isVolumeMuted().
        setPlaybackActive(isContentLoaded());
    }

    public void startChromecastPlayback(final LivePlayerSession session) {
        // Switch LivePlayerView to Cast layout
        playerView2.setChromeCastView(session.getSchedule());
        playerView2.setPlaybackLocation(ContentSource.REMOTE);
        showControls();

        // Start playback
        playerView2.setPlaybackLocation(session);
        setPlaybackActive(isContentLoaded());
    }

    public void seekTo(long viewModePosition) {
        playerView2.seekTo(viewModePosition);
    }



    //end region
}
