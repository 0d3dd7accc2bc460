/*
 * Stacks the playback surface, the loading indicator, the error view and the player overlay from
 * one inflated layout, and exposes a small API that forwards to them. Subclasses add the
 * content-specific setup. The base class ties the children together: it keeps the center controls
 * hidden while an error is shown and hides the video surface during remote playback. Each
 * constructor binds the children through initViews before any other call.
 */
package com.melvero.mca.go.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.tid.enjoy.R;

import app.popup.track.Track;
import app.player.source.ContentSource;
import app.player.source.ContentType2;

import java.util.List;

public abstract class PlayerView extends FrameLayout {
    public static final String TAG = PlayerView.class.getSimpleName();

    public PlaybackView playbackView;
    public LoadingView loadingView;
    public ErrorView errorView;
    public PlayerUIView playerUIView;

    @SuppressLint("NewApi")
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Being final, it cannot be overridden, so every subclass binds the same four children from
     * widget_player.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_player, this);
        playbackView = (PlaybackView) findViewById(R.id.widget_playback);
        loadingView = (LoadingView) findViewById(R.id.widget_player_loading);
        errorView = (ErrorView) findViewById(R.id.widget_player_error);
        playerUIView = (PlayerUIView) findViewById(R.id.player_user_interface);
    }

    public boolean isBingeWatchingVisible() {
        return playerUIView.isBingeWatchingVisible();
    }

    public boolean isErrorShown() {
        return errorView.isErrorShown();
    }

    /**
     * Reports the error view's retry flag, which hideError sets to true and showError sets to
     * false.
     */
    public boolean hasError() { return errorView.isRetryEnabled(); }

    public boolean isControlsShown() {
        return playerUIView.isBottomControlsShown();
    }

    public final void showPlayback() {
        playbackView.setVisibility(View.VISIBLE);
    }

    public final void hidePlayback() {
        playbackView.setVisibility(View.INVISIBLE);
    }

    /**
     * Prepares for a new load by clearing the error and showing the loading indicator again.
     */
    public void resetLoadingAndError() {
        errorView.hide();
        loadingView.show();
    }

    public void updateControlsState() {
        // Passing the current error state makes the overlay keep the center controls hidden over
        // an error.
        playerUIView.show(isErrorShown());
    }

    public void hideLoading() {
        loadingView.hide();
    }

    public void setBingeWatchingCallback(OnClickListener listener) {
        playerUIView.setBingeWatchingCallback(listener);
    }

    public void setControlsEnabled(boolean enabled) {
        String logMessage = "[setControlsEnabled] enabled:" + enabled;
        playerUIView.setCentralControlsAndSeekbarEnabled(enabled);
    }

    public void setErrorImage(int resource) {
        errorView.setErrorImage(resource);
    }

    /**
     * The overlay and the playback surface both get the mode; the overlay needs it before any call
     * that checks for live or VOD mode.
     */
    public void setPlayerMode(ContentType2 mode) {
        playerUIView.setPlayerMode(mode);
        playbackView.setPlayerMode(mode);
    }

    public void setQualityText(String quality) {
        playerUIView.setQualityText(quality);
    }

    public void setPlaylist(List<? extends Video> videos, int videoDefault) {
        playerUIView.setVideoList(videos, videoDefault);
    }

    public void setPlaylistAt(List<? extends Video> videos, int videoDefault) {
        playerUIView.setBottomVideoList(videos, videoDefault);
    }

    public void showError() {
        errorView.setRetryEnabled(false);
    }

    public void hideError() {
        errorView.setRetryEnabled(true);
    }

    public void hideBingeWatchingButton() {
        playerUIView.hideBingeWatchingButton();
    }

    public void showErrorMessage(String title, @Nullable String text) {
        // The loading indicator is hidden first. A null text shows a title-only error, and any
        // other text shows the error with a retry option.
        loadingView.hide();
        if(text == null) errorView.showError(title);
        else errorView.showErrorWithRetry(title, text);
    }

    public void setBottomControlsVisible(boolean visible) {
        playerUIView.setBottomControlsVisible(visible);
    }

    public void setSeekbarProgress(int millis) {
        playerUIView.setSeekbarProgress(millis);
    }

    public void resetChromeCast() {
        playerUIView.stopChromeCast();
    }

    public void clearError() {
        errorView.hide();
    }

    public void hidePlayerControls() {
        playerUIView.hideControls();
    }

    public void setCenterControlsVisible(boolean playing) {
        playerUIView.setCenterControlsVisible(playing);
    }

    @VisibleForTesting
    public PlayerUIView getPlayerUIView() {
        return playerUIView;
    }

    public void setSeekbarMinPosition(int millis) {
        playerUIView.setSeekbarMinPosition(millis);
    }

    public RelativeLayout getVideoLayout() {
        return playbackView.getVideoLayout();
    }

    /**
     * The video surface is shown only for LOCAL; for other sources it becomes INVISIBLE and keeps
     * its size, while the overlay switches to the cast layout.
     */
    public void setPlaybackLocation(ContentSource mContentSource) {
        playerUIView.setPlaybackLocation(mContentSource);
        if (mContentSource == ContentSource.LOCAL) showPlayback();
        else hidePlayback();
    }

    public void setTrackOptions(String audioTitle, List<Track> audioTracks,
                                String subtitleTitle, List<Track> subtitleTracks) {
        playerUIView.setTrackOptions(audioTitle,  audioTracks, subtitleTitle, subtitleTracks);
    }

    public void showBingeWatchingText(String title) {
        playerUIView.showBingeWatchingButton(title);
    }
}
