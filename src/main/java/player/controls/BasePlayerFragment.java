/*
 * Base fragment for a full-screen video player that drives a PlayerView's controls, the system
 * bars, the action bar and the screen orientation. attachPlayer must run first: it stores the
 * player view and the window's decor view, creates the Handler used for delayed hiding, locks the
 * screen and builds the Send2TV button. Showing controls sets hideScheduled and posts a hide 4.5
 * seconds later, which only takes effect when isPlayerPaused, isPlayerPlaying and isInTransition
 * are all false. onResume registers a headset-plug receiver and, when isTablet is set, a system
 * settings observer, both refreshing bottom-control visibility from isContentLoaded; onPause
 * removes them and cancels pending hides.
 */
package player.controls;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import app.ui.dialog.gesture.BaseFragment;
import app.popup.track.Track;
import app.player.source.ContentType2;

import com.melvero.mca.go.common.activities.BaseActivity;
import com.melvero.mca.go.player.ui.PlayerView;
import com.melvero.mca.go.send2tv.view.pairer.Send2TVButtonWrapper;
import com.melvero.mca.go.send2tv.view.pairer.Send2TVPairerViewModel;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.tid.enjoy.R;

import java.util.List;

public abstract class BasePlayerFragment extends BaseFragment {
    /**
     * Simple class name of this base class, set in the static initializer; subclasses share this
     * value rather than getting their own.
     */
    public static final String TAG;
    public View rootView;
    /**
     * While true, shouldAutoHideControls returns false, so a pending hide does not hide the
     * controls.
     */
    public boolean isInTransition;
    public ContentObserver settingsObserver;
    public PlayerView playerView;
    public Send2TVButtonWrapper send2TvButton;
    /**
     * Set through setLocked; when true, onDestroy leaves the requested orientation and action bar
     * as they are.
     */
    public boolean isLocked;
    public BroadcastReceiver headsetReceiver;

    /**
     * Created in attachPlayer; while null, scheduling and cancelling hides do nothing.
     */
    public Handler handler;

    /**
     * True once controls were shown through showControlsTemporarily; toggleControls uses it to
     * choose between hiding and showing, and autoHideControls uses it to decide whether to retry.
     */
    public boolean hideScheduled = false;

    static {
        TAG = BasePlayerFragment.class.getSimpleName();
    }

    public BasePlayerFragment() {
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Hides controls and system bars when nothing blocks it; otherwise, while a hide is still
     * wanted, tries again after another delay.
     */
    public void autoHideControls() {
        if (shouldAutoHideControls()) {
            playerView.hidePlayerControls();
            hideSystemUi();
        } else if (hideScheduled){
            scheduleAutoHide();
        }
    }

    /**
     * The flag is cleared only after the attempt, so a retry posted by autoHideControls still
     * fires once; if hiding is blocked again at that point, no further retry is posted.
     */
    public void hideControlsNow() {
        autoHideControls();
        hideScheduled = false;
    }

    public void scheduleAutoHide() {
        if (handler != null) {
            // Drops every pending callback on this handler, so only the newest hide stays queued
            // and each call restarts the 4.5 second wait.
            handler.removeCallbacksAndMessages(null);
            final Runnable hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hideControlsNow();
                }
            };
            handler.postDelayed(hideRunnable, 4500);
        }
    }

    public void hideSystemUi() {
        if (rootView != null) {
            // Immersive flags hide both the status and navigation bars; a user swipe shows the
            // bars again and clears the hide flags.
            rootView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * These three checks each return false when no player view is attached, and
     * shouldAutoHideControls then treats them as not blocking.
     */
    public boolean isPlayerPlaying() {
        return (this.playerView != null && this.playerView.isErrorShown());
    }

    public boolean isPlayerLoading() {
        return (this.playerView != null && this.playerView.hasError());
    }

    public boolean isPlayerPaused() {
        return (this.playerView != null && this.playerView.isControlsShown());
    }

    /**
     * For example, with no player view attached and isInTransition false, all three checks are
     * false and this returns true.
     */
    public boolean shouldAutoHideControls() {
        return !isPlayerPaused() && !isPlayerPlaying() && !this.isInTransition;
    }

    public void releaseKeepScreenOn() {
        if (this.rootView != null) {
            this.rootView.setKeepScreenOn(false);
        }

    }

    public abstract void bindContent();

    /**
     * Skipped when the activity is gone or finishing, which leaves headsetReceiver unchanged.
     * HEADSET_PLUG is a sticky broadcast, so onReceive runs right after registration with
     * isInitialStickyBroadcast true, then again on each plug or unplug.
     */
    public final void registerHeadsetReceiver() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.headsetReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean initialStickyBroadcast = this.isInitialStickyBroadcast();
                    BasePlayerFragment.getLogTag();
                    String msg = "[registerHeadsetPlugBroadcastReceiver.onReceive] HeadsetPlug/stickyBroadcast: " + initialStickyBroadcast;
                    BasePlayerFragment.this.onPlayingChanged2(initialStickyBroadcast);
                    BasePlayerFragment.this.setPlaybackActive(BasePlayerFragment.this.isContentLoaded());
                }
            };
            getActivity().registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        }
    }

    public abstract void onPlayingChanged2(boolean initialStickyBroadcast);

    public abstract boolean isContentLoaded();

    /**
     * Runs only when isTablet is set. The observer watches Settings.System and every URI beneath
     * it (the true argument) and refreshes bottom-control visibility on each change; its Handler
     * delivers callbacks on the calling thread's looper.
     */
    public final void registerSettingsObserver() {
        if (isTablet && getActivity() != null) {
            settingsObserver = new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    BasePlayerFragment.this.setPlaybackActive(BasePlayerFragment.this.isContentLoaded());
                }
            };
            getActivity().getApplicationContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, settingsObserver);
        }
    }

    /**
     * Requires the host activity to be a BaseActivity, because the cast throws otherwise. The
     * orientation request is chosen by isTablet, and the action bar is shown again.
     */
    public final void applyOrientation() {
        Activity activity = (BaseActivity) getActivity();
        if (activity != null) {
            if (isTablet) {
                activity.setRequestedOrientation(4);
            } else {
                activity.setRequestedOrientation(1);
            }

            this.showActionBar();
        }

    }

    /**
     * Window flag 1024 added here is cleared again in onDestroy. The action bar is hidden even
     * with no activity attached, which hideActionBar tolerates.
     */
    public void lockLandscape() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(6);
            activity.getWindow().addFlags(1024);
        }

        this.hideActionBar();
    }

    /**
     * Any exception, such as a host that is not an AppCompatActivity, is swallowed, so the call
     * then does nothing.
     */
    public void showActionBar() {
        try {
            AppCompatActivity activity = (AppCompatActivity) this.getActivity();
            if (activity != null && activity.getSupportActionBar() != null
                    && !activity.getSupportActionBar().isShowing()) {
                activity.getSupportActionBar().show();
            }
        } catch (Exception ignored) {
        }

    }

    public void resetPlayer() {
        if (this.playerView != null) {
            this.playerView.resetLoadingAndError();
        }
    }

    /**
     * A tap while a hide is pending hides the controls at once; otherwise the controls are shown
     * and hidden again after 4.5 seconds.
     */
    public void toggleControls() {
        if (hideScheduled) {
            hideControlsNow();
        } else {
            showControlsTemporarily(false);
        }
    }

    /**
     * Cancels any pending hide first, so controls shown here stay until something hides them or
     * schedules a new hide. Needs an attached player view.
     */
    public void showControls() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        showSystemUi();
        playerView.updateControlsState();
    }

    public void showSystemUi() {
        if (rootView != null) {
            // Keeps only the layout flags, so the bars reappear while content stays laid out full
            // screen and does not shift.
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public final void unregisterHeadsetReceiver() {
        // The receiver is absent when registration was skipped for a finishing activity.
        if (getActivity() != null && headsetReceiver != null) {
            getActivity().unregisterReceiver(headsetReceiver);
        }

        // Cleared even when unregistering was skipped, so a second call does not unregister the
        // same receiver again.
        headsetReceiver = null;
    }

    /**
     * The field keeps its observer after unregistering; the next registerSettingsObserver call
     * replaces it.
     */
    public final void unregisterSettingsObserver() {
        if (isTablet && settingsObserver != null && getActivity() != null) {
            getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        }

    }

    /**
     * Does nothing when the activity is null or finishing, which leaves playerView unset. Methods
     * that use playerView without a null check depend on this call having succeeded. The Handler
     * is bound to the calling thread's looper, and the Send2TV view model is scoped to this
     * fragment.
     */
    public void attachPlayer(PlayerView player, ViewGroup container) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.playerView = player;
            this.rootView = getActivity().getWindow().getDecorView();
            this.rootView.setKeepScreenOn(true);

            handler = new Handler();

            lockLandscape();

            View s2tvButtonView = this.playerView.findViewById(R.id.s2tv_button);
            Send2TVPairerViewModel pairerViewModel = ViewModelProviders.of(this).get(Send2TVPairerViewModel.class);
            this.send2TvButton = new Send2TVButtonWrapper(pairerViewModel,
                    (BaseActivity) this.getActivity(), this, s2tvButtonView);
        }

    }

    public void showErrorImage(int imageRes) {
        this.playerView.setErrorImage(imageRes);
    }

    public void seekTo(int position) {
        // Negative positions are ignored; any other value becomes the seek bar's minimum position.
        if (position >= 0) {
            this.playerView.setSeekbarMinPosition(position);
        }

    }

    public void setSecondaryProgress(int progress) {
        // Negative values are ignored; any other value is passed to setSeekbarProgress.
        if (progress >= 0) {
            this.playerView.setSeekbarProgress(progress);
        }

    }

    public void setControlsEnabled(boolean enabled) {
        String message = "[setControlsEnabled] enabled:" + enabled;
        this.playerView.setControlsEnabled(enabled);
    }

    /**
     * With showForever true no hide is posted, yet hideScheduled is still set, so the next
     * toggleControls hides the controls.
     */
    public void showControlsTemporarily(boolean showForever) {
        this.showControls();
        hideScheduled = true;

        if (!showForever) {
            scheduleAutoHide();
        }
    }

    public void setPlaybackActive(boolean isActive) {
        this.playerView.setBottomControlsVisible(isActive);
    }

    public void setQualityLabel(String quality) {
        this.playerView.setQualityText(quality);
    }

    public void showErrorMessageText(String message) {
        ShowError(message, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when locked, so the orientation requested while locked is not replaced when the
        // fragment is destroyed.
        if (!this.isLocked) {
            applyOrientation();
        }

        // Undoes the immersive flags from hideSystemUi and window flag 1024 from lockLandscape.
        if (this.rootView != null && getActivity() != null) {
            this.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getActivity().getWindow().clearFlags(1024);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registration in onResume, and cancelling callbacks keeps a
        // hide from firing while the fragment is paused.
        unregisterSettingsObserver();
        unregisterHeadsetReceiver();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.hideActionBar();
        this.registerHeadsetReceiver();
        this.registerSettingsObserver();
    }

    public void showLoading() {
        if (this.playerView != null) {
            this.playerView.hideError();
        }

    }

    public void hideLoading() {
        if (this.playerView != null) {
            this.playerView.showError();
        }

    }

    public RelativeLayout getVideoLayout() {
        return this.playerView != null ? this.playerView.getVideoLayout() : null;
    }

    public void hideActionBar() {
        try {
            // For a BaseActivity the app bar is collapsed before the action bar is hidden; any
            // exception is swallowed.
            AppCompatActivity e = (AppCompatActivity) this.getActivity();
            if (e != null && e.getSupportActionBar() != null) {
                if (e instanceof BaseActivity) {
                    ((BaseActivity) e).setAppBarExpanded(false);
                }

                e.getSupportActionBar().hide();
            }
        } catch (Exception e) {
        }

    }

    public void hideAllOverlays() {
        this.playerView.resetChromeCast();
    }

    public void showOverlay() {
        if (this.playerView != null) {
            this.playerView.clearError();
        }

    }

    public void hideOverlay() {
        if (this.playerView != null) {
            this.playerView.hideLoading();
        }

    }

    public void setLocked(boolean locked) {
        this.isLocked = locked;
    }

    public void setPlayerMode(ContentType2 mode) {
        String message = "[setPlayerMode] " + mode.toString();
        if (this.playerView != null) {
            this.playerView.setPlayerMode(mode);
        }

    }

    public void ShowError(String description, @Nullable String detail) {
        String message = "[showError] description:" + description;
        this.playerView.hideLoading();
        this.playerView.showErrorMessage(description, detail);
        // Showing controls here cancels any pending hide, so the error stays on screen with
        // controls visible until they are toggled or a new hide is scheduled.
        this.showControls();
    }

    /**
     * Sets the center controls' visibility, then shows all controls, which hide after 4.5 seconds
     * unless showForever is true.
     */
    public void updatePlaybackState(boolean centerControlsVisible, boolean showForever) {
        this.playerView.setCenterControlsVisible(centerControlsVisible);
        this.showControlsTemporarily(showForever);
    }

    /**
     * Takes the index before the list, unlike setVideoList; both forward straight to the player
     * view.
     */
    public void showVideoList(int index, List<? extends Video> videos) {
        this.playerView.setPlaylistAt(videos, index);
    }

    public void setVideoList(List<? extends Video> videos, int index) {
        this.playerView.setPlaylist(videos, index);
    }

    public void setTrackOptions(String audioTitle, List<Track> audioTracks, String subtitleTitle, List<Track> subtitleTracks) {
        this.playerView.setTrackOptions(audioTitle, audioTracks, subtitleTitle, subtitleTracks);
    }
}
