/*
 * Routes player, seek-bar and cast events from the default EventBus to whichever of two presenters
 * is active: a local one or a remote (cast) one. The constructor builds both over one shared
 * LivePlayerSession, tracker and fragment, then stores the chosen one in `player`. The switch
 * methods only reassign that field, so callers push the session to the new presenter with
 * updatePlaybackSource themselves. Most handlers null-check `player` and forward one call; channel
 * selection, cast disconnect and cast-ready events also track, show dialogs or unpair. Handlers
 * receive events only between registerEventBus and unregisterEventBus, and pausePlayer calls
 * unregisterEventBus first.
 */
package app.live.player.control;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.melvero.mca.go.send2tv.listeners.Send2TVPair;
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.type.EventType;
import com.tid.enjoy.R;

import app.amazon.activation.ContinueInLocalEvent;
import app.analytics.model2.TrackingEvent;
import app.cast.events.dispatch.CastEventBusPoster;
import app.cast.events.model.CastIdleEventInfo;
import app.cast.events.model.CastLoadEvent;
import app.cast.events.model.CastPauseEvent;
import app.cast.events.model.CastQueueNextEvent;
import app.cast.events.model.CastReconnectEvent;
import app.cast.events.model.CastResumeEvent;
import app.cast.events.model.basic.CastDisconnectEvent;
import app.cast.events.model.basic.CastEndedEvent;
import app.cast.events.model.basic.CastIdleEvent;
import app.cast.events.model.basic.CastSeekStartEvent;
import app.cast.events.model.basic.CastWarningEvent;
import player.seekbar.events.ChannelSelectedEvent;
import player.seekbar.events.OnSeekBarNewPositionEvent;
import app.tv.client.core.player.cast.model.error.BufferUpdateEvent;
import app.tv.client.core.player.cast.model.error.HeartbeatEvent;
import app.tv.client.core.player.cast.model.error.MetadataEvent;
import app.tv.client.core.player.cast.model.error.StatusSyncEvent;
import app.tv.client.core.player.cast.model.seekbar.SeekEndEvent;
import app.tv.client.core.player.cast.model.seekbar.SeekStartEvent;
import app.common.DeviceUtils;
import app.common.NetworkUtils;
import app.di.modules.UserProperties;
import app.gvp.util.ChannelListProvider;
import app.player.live.LivePlayerFragment;
import app.player.tracking.PlaybackEventTracker;
import e.g.playback.session.LivePlayerSession;
import app.player.source2.SeekBarUtils;
import app.init.manage.schedule.LiveScheduleLoader;
import app.ui.dialog.alert.DialogHelper;
import app.player.network.PlayErrorChecks;

import kotlin.Lazy;

import kotlinx.coroutines.CoroutineScope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

public class LivePlayerPresenter {

  public static final EventType LIVE_PLAY_RETRY_EVENT = TrackingEvent.BROWSE_RETRY_LIVE_PLAY;

  /**
   * Koin lazies are resolved on first getValue(). The pairing service is used by
   * showErrorAndUnpair, and the play service supplies the device type checked in onCastReadyEvent.
   */
  public final Lazy<Send2TVPair> pairingService = KoinJavaComponent.inject(Send2TVPair.class);
  public final Lazy<Send2TVPlay> playService = KoinJavaComponent.inject(Send2TVPlay.class);
  /**
   * Consulted in onCastReadyEvent only when the local presenter reports live or fabrix content.
   */
  public final Lazy<IsAdvanceTVServiceEnabledUseCase> advanceTvCheckUseCase =
          KoinJavaComponent.inject(IsAdvanceTVServiceEnabledUseCase.class);
  public final LivePlayerFragment fragment;
  public final PlaybackEventTracker tracker;
  /**
   * One session object is shared with the tracker and both presenters, so channel, schedule and
   * position survive a switch between players.
   */
  public final LivePlayerSession playbackState;
  public final LivePlayerPresenter2 localPlayer;
  public final RemotePlayerPresenter castPlayer;
  /**
   * Handed to the local presenter and cancelled in pausePlayer.
   */
  public DelayedTask volumeController;
  /**
   * Resolved under the changeLiveKey qualifier. It is used on cast disconnect to ask whether the
   * current channel may still play.
   */
  public Lazy<LiveScheduleLoader> changeLiveUseCase =
          KoinJavaComponent.inject(LiveScheduleLoader.class, UserProperties.changeLiveKey);
  /**
   * Lets loadChannelListWithPrograms run one load at a time; the load callback clears it.
   */
  public boolean loadingChannels = false;
  /**
   * Active presenter, set to localPlayer or castPlayer by the switch methods.
   */
  public PlayerCallbacks player;
  public final CoroutineScope coroutineScope;


  public LivePlayerPresenter(final CoroutineScope coroutineScope,
                             final Context context, LivePlayerFragment fragment,
                             final String sourceType, final String startSource,
                             final boolean isChannelListEmpty) {
    KoinJavaComponent.inject(Send2TVPairing.class);
    this.fragment = fragment;
    this.playbackState = new LivePlayerSession();
    this.coroutineScope = coroutineScope;

    this.tracker = new PlaybackEventTracker(context, this.playbackState, sourceType, startSource);
    this.volumeController = new DelayedTask();

    // Only the local presenter receives the tablet flag.
    final boolean isTablet = DeviceUtils.isTablet(fragment.getActivity());

    localPlayer =
            new LivePlayerPresenter2(coroutineScope, fragment, playbackState, tracker, volumeController, isTablet);
    castPlayer = new RemotePlayerPresenter(coroutineScope, fragment, playbackState, tracker, isChannelListEmpty);
    // Starts on the cast presenter when a cast session is already ready, otherwise on the local
    // one, so `player` is non-null once construction ends.
    if (castPlayer.isReadyToCast()) {
      switchToCastPlayer();
    } else {
      switchToLocalPlayer();
    }
  }

  /**
   * Loads the plain channel list. In the callback it shows the list, pushes the session to the
   * active presenter, then starts the program-enriched load with isPlayingLive false.
   */
  public void refreshChannels() {

    ChannelListProvider
            .getInstance()
            .loadChannels(channelList -> {
              // `fragment` is final and set in the constructor, so this returns only if the
              // constructor received null.
              if (fragment == null) return;

              fragment.showChannels(channelList);
              updatePlaybackSource(playbackState);

              loadChannelListWithPrograms(false);
            });

  }

  public boolean isVolumeMuted() {
    return player != null && player.isMuted();
  }

  public boolean isCastConnected() {
    return castPlayer.isReadyToCast();
  }

  public void stopPlayback() {
    if (player != null) {
      player.stopPlayback();
    }
  }

  public void destroyPlayer() {
    if (player != null) {
      player.onDestroy();
    }
  }

  /**
   * Unregisters first so that no bus event reaches the presenters while paused. It then pauses the
   * player, resets the fragment's player and cancels the delayed volume task. Last, it tracks
   * PLAYER_STOP and clears the tracker's last event.
   */
  public void pausePlayer() {
    unregisterEventBus();
    if (player != null) {
      player.onPause();
    }
    fragment.resetPlayer2();
    volumeController.cancel();
    tracker.trackEvent(TrackingEvent.PLAYER_STOP);
    tracker.resetLastEvent();
  }

  public void resumePlayer() {
    if (player != null) {
      // Same call reloadPlayer makes, but with a false cast-disconnect flag and -1 as the jump
      // position.
      player.onResumePlayback(false, -1);
    }
  }


  /**
   * Each of the three subscribers is registered only when it is not registered yet, because
   * greenrobot EventBus throws if a subscriber is registered twice.
   */
  public void registerEventBus() {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
      String message = "[register] on event bus " + this;
    }
    if (!EventBus.getDefault().isRegistered(localPlayer)) {
      EventBus.getDefault().register(localPlayer);
      String message = "[register] on event bus " + localPlayer;
    }
    if (!EventBus.getDefault().isRegistered(castPlayer)) {
      EventBus.getDefault().register(castPlayer);
      String message = "[register] on event bus " + castPlayer;
    }
  }

  public final void switchToCastPlayer() {
    player = castPlayer;
  }

  public final void switchToLocalPlayer() {
    player = localPlayer;
  }

  /**
   * The isRegistered checks let repeated pause calls run without effect on already removed
   * subscribers.
   */
  public void unregisterEventBus() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
      String message = "[unregister] on event bus " + this;
    }
    if (EventBus.getDefault().isRegistered(localPlayer)) {
      EventBus.getDefault().unregister(localPlayer);
      String message = "[unregister] on event bus " + localPlayer;
    }
    if (EventBus.getDefault().isRegistered(castPlayer)) {
      EventBus.getDefault().unregister(castPlayer);
      String message = "[unregister] on event bus " + castPlayer;
    }
  }

  /**
   * Reselecting the channel already in the session does nothing. For a new channel it tracks a
   * stop, seeks the fragment and resets the position to 0. It then starts the channel as already
   * started, so only PLAY is tracked and not RESTART.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChannelSelectedEvent(ChannelSelectedEvent event) {
    LiveChannel liveChannel = event.getLiveChannel();

    if (liveChannel.getId() != playbackState.getChannelId()) {
      String message = "[onChannelSelectedEvent] channel "
              + "ID[" + liveChannel.name + "] "
              + "NAME[" + liveChannel.name + "]";
      tracker.trackEvent(TrackingEvent.PLAYER_STOP);
      tracker.resetLastEvent();

      fragment.seekTo(liveChannel.getId());

      playbackState.setPositionSeconds(0L);

      startChannel(liveChannel.getId(), true);

      // Runs after startChannel, so the presenter already holds the new channel id when the
      // program is set.
      player.setCurrentProgram(liveChannel.getId(), true);
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEpgUpdateEvent(CastLoadEvent event) {
    // Any CastLoadEvent triggers a reload of channels with programs.
    loadChannelListWithPrograms(true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updatePlaybackControlsProgressEvent(MetadataEvent event) {
    if (player != null) {
      player.onDetached();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSwipeEndEvent(CastReconnectEvent event) {
    if (player != null) {
      player.onSessionEnd();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickPlayerAreaEvent(HeartbeatEvent event) {
    if (player != null) {
      player.showMiniguide();
    }
  }

  /**
   * Maps the 0–100 seek-bar progress linearly onto the current schedule's start–end range.
   * Example: start 1000, end 2000, progress 25 gives 1000 + 1000*25/100 = 1250. Multiplying before
   * dividing, in long arithmetic, keeps precision. Without a schedule no position is set or
   * tracked.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSeekBarNewPositionEvent(OnSeekBarNewPositionEvent event) {
    LiveSchedule schedule = playbackState.getSchedule();
    if (schedule != null) {
      long startTime = schedule.startTime;
      long endTime = schedule.endTime;
      long nowTime = SeekBarUtils.getCurrentTime();
      int progress = event.getProgress();

      long positionSeconds = startTime + (endTime - startTime) * progress / 100;
      String message =
              "[onSeekBarNewPositionEvent] "
                      + "startTime=" + startTime + " "
                      + "endTime=" + endTime + " "
                      + "nowTime=" + nowTime + " "
                      + "progress=" + progress + " "
                      + "positionSeconds=" + positionSeconds;
      if (player != null) {
        player.updatePlaybackPosition(positionSeconds);
      }
      // Position, tracker restart and the Send2TV RESTART event all use the same schedule, whose
      // channelId is tracked.
      tracker.restartIfUnpaired();

      tracker.trackSend2TVEvent(TrackingEvent.BROWSE_SEND2TV_RESTART, schedule.channelId);
    }

    // Controls are shown even when there is no schedule. The flag is true only when the cast
    // presenter is active.
    if (player != null) {
      fragment.showControlsTemporarily(player instanceof RemotePlayerPresenter);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickVolumeButtonEvent(SeekEndEvent event) {
    if (player != null) {
      player.adjustVolume();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickCloseButtonEvent(CastPauseEvent event) {
    if (player != null) {
      player.onPlayerStopped();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickPlayButtonEvent(CastResumeEvent event) {
    if (player != null) {
      player.onPlayerReady();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSystemUiVisibilityChangeEvent(CastIdleEventInfo event) {
    if (player != null) {
      player.onPlayRequested();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTimeTickEvent(BufferUpdateEvent event) {
    if (player != null) {
      player.setCurrentProgram(playbackState.getChannelId(), false);
    }
    updatePlaybackSource(playbackState);
    loadChannelListWithPrograms(true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserGestureEvent(StatusSyncEvent event) {
    if (player != null) {
      player.onUpdateTracks();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickPlayLiveButtonEvent(CastQueueNextEvent event) {
    if (player != null) {
      player.playLiveFromStart();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickStopButtonEvent(SeekStartEvent event) {
    if (player != null) {
      player.onPlayerClosed();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCastPlayingEvent(CastEndedEvent event) {
    localPlayer.releasePlayerAndService();
    switchToCastPlayer();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPlayerShouldContinueInLocal(ContinueInLocalEvent event) {
    String message = "[onPlayerShouldContinueInLocal]: " + event;
    // Has an effect only when the active presenter is not the local one; see
    // restartOnCurrentChannel.
    restartOnCurrentChannel();
  }

  /**
   * When online, a non-zero error code shows the short no-connection error and a zero code shows
   * nothing. When offline, the connection error dialog is shown. The live-info fetch below runs in
   * every case, using the session's schedule and channel.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCastDisconnectEvent(CastDisconnectEvent event) {
    String message = "[onCastDisconnectEvent] " + event;
    if (fragment != null) {
      FragmentActivity activity = fragment.getActivity();
      if (NetworkUtils.isNetworkConnected(activity)) {
        if (event != null && event.getErrorCode() != 0) {
          DialogHelper.showDetailErrorRes(activity,
                  R.string.ccl_failed_no_connection_short);
        }
      } else {
        DialogHelper.showConnectionError(activity);
      }
    }


    String useCaseMessage =
            "[onCastDisconnectEvent] -----------------------> changeLiveUseCase " + playbackState.getChannel().getId();
    changeLiveUseCase.getValue().fetchLiveInfoInScope(coroutineScope, playbackState.getSchedule(), playbackState.getChannel(),
            playbackBlockData -> {
              String resultMessage = "[onCastDisconnectEvent] playBlockedResul: " + playbackBlockData;
              // A playable result goes back to local playback on the same channel. Otherwise the
              // code switches to local, pushes the session, stops playback and hands the block
              // data to the presenter as a play error.
              if (PlayErrorChecks.isPlayable(playbackBlockData)) {
                restartOnCurrentChannel();
              } else {
                switchToLocalPlayer();
                updatePlaybackSource(playbackState);
                player.stopPlayback();
                player.onPlayError(playbackBlockData);
              }
              return null;
        }
      );
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCastIdleEvent(CastIdleEvent event) {
    if (event == null) {
      return;
    }
    // Only idle reason 2 (cancelled) closes the player, as its close tap does. Other reasons are ignored.
    if (event.getIdleReason() == 2) {
      CastEventBusPoster.postCastSessionStart();
    }
  }

  /**
   * Two branches, chosen by the local presenter's isLiveOrFabrix. In the first, a missing
   * fragment, activity or channel shows the fabrix error, unpairs and returns before any tracking.
   * Otherwise the advance-TV check runs through a callback.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCastReadyEvent(CastSeekStartEvent event) {
    LiveChannel liveChannel;
    if (localPlayer.isLiveOrFabrix()) {
      if (fragment == null || fragment.getActivity() == null || playbackState.getChannel() == null) {
        showErrorAndUnpair(R.string.player_casting_on_fabrix);
        return;
      }
      liveChannel = playbackState.getChannel();
      // A final copy is needed for the lambda, because liveChannel is assigned again later.
      final LiveChannel finalLiveChannel = liveChannel;

      advanceTvCheckUseCase.getValue()
              .setLiveChannel(liveChannel)
              .invoke(isAdvanceTvEnabled -> {
                if (isAdvanceTvEnabled) {
                  // Sets the program only when advance TV is enabled; otherwise the fabrix error
                  // is shown and pairing is dropped.
                  player.setCurrentProgram(finalLiveChannel.getId(), true);
                } else {
                  showErrorAndUnpair(R.string.player_casting_on_fabrix);
                }
              });

    } else {
      liveChannel = playbackState.getChannel();

      String message = "[onCastReadyEvent] liveChannel[" + liveChannel + "]";
      // The channel must exist and report playback support for the play service's device type. The
      // position is then set to the current seek-bar time.
      if (liveChannel != null && liveChannel.isPlayback(playService.getValue().getDeviceType())) {

        playbackState.setPositionSeconds(SeekBarUtils.getCurrentTime());
        player.setCurrentProgram(liveChannel.getId(), true);
      } else {
        showErrorAndUnpair(R.string.player_error_content_not_available_for_cc);
      }
    }
    // Tracking runs right after the branches, before the asynchronous advance-TV result arrives.
    // It also runs when a non-null channel failed the playback check and was shown an error.
    if (liveChannel != null) {
      tracker.trackSend2TVEvent(TrackingEvent.BROWSE_SEND2TV_PLAY, liveChannel.getId());
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCastWarningEvent(CastWarningEvent event) {
    String message = "[onCastWarningEvent]" + event.getMessage();
    showErrorAndUnpair(R.string.player_error_content_not_available_for_cc);
  }

  /**
   * The dialog uses the fragment's activity, and unpairing runs in this presenter's coroutine
   * scope.
   */
  public final void showErrorAndUnpair(int errorMessage) {
    DialogHelper.showDetailErrorRes(fragment.getActivity(), errorMessage);
    pairingService.getValue().unPair(coroutineScope);
  }

  public final void updatePlaybackSource(LivePlayerSession livePlayerSession) {
    if (player != null) {
      // Nothing happens when no presenter is active.
      player.onContentReceived(livePlayerSession);
    }
  }

  /**
   * A call made while a load is in flight is dropped, not queued. The flag is cleared even when
   * the callback gets a null list, so later calls can load again.
   */
  public final void loadChannelListWithPrograms(boolean isPlayingLive) {
    String message = "[loadChannelListWithPrograms]: " + isPlayingLive;
    if (!loadingChannels) {
      loadingChannels = true;
      ChannelListProvider.getInstance()
              .loadChannelsWithPrograms(channelList -> {
                if (fragment != null && channelList != null) {
                  fragment.showChannels(channelList);
                }
                loadingChannels = false;
              });

    }
  }

  /**
   * Registers the subscribers again, since pausePlayer removed them. It then resumes the active
   * presenter with the caller's cast-disconnect flag and jump position.
   */
  public void reloadPlayer(boolean ccDisconnected, long jumpToPosition) {
    registerEventBus();

    if (player != null) {
      player.onResumePlayback(ccDisconnected, jumpToPosition);
    }
  }

  /**
   * Updates the presenter's channel. RESTART is tracked only when isAlreadyStarted is false, and
   * PLAY is tracked every time. Nothing is tracked with no active presenter. isAlreadyStarted is
   * unboxed, so null must not be passed.
   */
  public void startChannel(long channelId, Boolean isAlreadyStarted) {
    String message = "[init] channelId[" + channelId + "] alreadyStarted[" + isAlreadyStarted + "]";

    if (player != null) {
      player.onChannelUpdated(channelId);
      if (!isAlreadyStarted) {
        tracker.trackSend2TVEvent(TrackingEvent.BROWSE_SEND2TV_RESTART, channelId);
      }
      tracker.trackSend2TVEvent(TrackingEvent.BROWSE_SEND2TV_PLAY, channelId);
    }
  }

  /**
   * Acts only when a non-local presenter is active: it switches to local, pushes the session,
   * starts the session's channel as already started and sets its program. When the local presenter
   * is already active it does nothing.
   */
  public final void restartOnCurrentChannel() {
    if (player != null && player != localPlayer) {
      switchToLocalPlayer();
      updatePlaybackSource(playbackState);
      final long channelId = playbackState.getChannelId();
      startChannel(channelId, true);
      player.setCurrentProgram(channelId, true);
    }
  }

}
