/*
 * Builds the player overlay from one inflated layout and forwards each call to its child widgets:
 * the live channel list, the bottom and center playback controls, the miniguide, the
 * binge-watching button and the cast screen. Every constructor inflates the layout and binds the
 * child fields through initViews, so the forwarding methods rely on those fields being set. The
 * mode stored by setPlayerMode decides which widgets appear and how times are shown. isLiveMode
 * and isVodMode switch on that mode, so setPlayerMode must run before show, setStartTime or
 * setTimeRange. Playback location switches between a local layout and a remote one that shows the
 * cast screen.
 */
package com.melvero.mca.go.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.tid.enjoy.R;

import app.popup.track.Track;
import app.common.DeviceUtils;
import app.model.vod.VodPlayableItem;
import e.g.playback.session.LivePlayerSession;
import app.player.source.ContentSource;
import app.player.source.ContentType2;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import kotlin.Lazy;

public class PlayerUIView extends LinearLayout {
    public static final String TAG = PlayerUIView.class.getSimpleName();

    public LiveChannelRecyclerView liveChannelRecyclerView;
    public BottomPlaybackControlView bottomControlView;
    public CenterPlaybackControlView centerControlView;
    public MiniguideView miniguideView;
    public ButtonLayout bingeWatchingButton;
    public ChromeCastView chromeCastView;

    /**
     * Null until setPlayerMode runs; switching on a null enum throws NullPointerException, so
     * isLiveMode and isVodMode need it set.
     */
    public ContentType2 playerMode;

    /**
     * Koin resolves this only on the first getValue, which setPlayerMode calls in live modes to
     * tell the channel list whether a TV pairing is connected.
     */
    public Lazy<Send2TVPairing> pairingLazy = KoinJavaComponent.inject(Send2TVPairing.class);

    @SuppressLint("NewApi")
    public PlayerUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public PlayerUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PlayerUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerUIView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Makes the overlay visible; the miniguide and bottom controls are always shown, while
     * errorShown keeps the center controls hidden over an error. The channel list is resized and
     * shown only in live modes.
     */
    public void show(boolean errorShown) {
        setVisibility(VISIBLE);
        requestLayout();
        miniguideView.show();
        if(liveChannelRecyclerView != null && isLiveMode()) {
            // Resizing before showing makes the list fit between the miniguide and the bottom
            // controls at their current heights.
            updateChannelListSize();
            liveChannelRecyclerView.setVisibility(VISIBLE);
            liveChannelRecyclerView.requestLayout();
        }
        if(errorShown) centerControlView.hide();
        else centerControlView.show();
        bottomControlView.show();
    }

    /**
     * The channel list becomes INVISIBLE, so it keeps its place in the layout, unlike the GONE
     * that setPlayerMode uses outside live modes.
     */
    public void hideControls() {
        centerControlView.hide();
        bottomControlView.hide();
        miniguideView.hide();
        hideBottomControls();
        liveChannelRecyclerView.setVisibility(INVISIBLE);
    }

    public void hideBingeWatchingButton() {
        bingeWatchingButton.setVisibility(GONE);
    }

    public void stopChromeCast() {
        chromeCastView.hide();
    }

    public void resetChannelList() {
        liveChannelRecyclerView.collapse();
    }

    /**
     * Inflates widget_player_ui into this view and binds each child by id; every constructor calls
     * it right after super, before any other method can use the fields.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_player_ui, this);
        liveChannelRecyclerView = (LiveChannelRecyclerView) findViewById(R.id.list_channel);
        bottomControlView = (BottomPlaybackControlView) findViewById(R.id.widget_player_controls);
        centerControlView = (CenterPlaybackControlView) findViewById(R.id.widget_player_center_controls);
        miniguideView = (MiniguideView) findViewById(R.id.widget_miniguide);
        bingeWatchingButton = (ButtonLayout) findViewById(R.id.binge_watching_button);
        chromeCastView = (ChromeCastView) findViewById(R.id.widget_chromecast);
    }

    public LiveChannel getNextChannel() {
        return liveChannelRecyclerView.getNextChannel();
    }

    public LiveChannel getPreviousChannel() {
        return liveChannelRecyclerView.getPreviousChannel();
    }

    public LiveChannel getSelectedLiveChannel() {
        return liveChannelRecyclerView.getSelectedLiveChannel();
    }

    public boolean isBingeWatchingVisible() {
        return bingeWatchingButton.getVisibility() == VISIBLE;
    }

    public boolean isChannelListVisible() { return liveChannelRecyclerView.isOpened(); }

    /**
     * LIVE and LIVE_ADVANCED_TV count as live; every other mode falls through to false.
     */
    public final boolean isLiveMode() {
        switch (playerMode) {
            case LIVE:
            case LIVE_ADVANCED_TV:
                return true;
        }
        return false;
    }

    /**
     * Reports whether the user is dragging on the bottom controls, as given by isTrackingTouch.
     */
    public boolean isBottomControlsShown() {
        return bottomControlView.isTrackingTouch();
    }

    /**
     * Only VOD and VOD_DTP count as VOD; setStartTime uses the result to pick the start-time
     * format.
     */
    public final boolean isVodMode() {
        switch (playerMode) {
            case VOD:
            case VOD_DTP:
                return true;
        }
        return false;
    }

    // The channel list takes the screen height left over by the miniguide and the bottom controls.
    public final void updateChannelListSize() {
        int miniguideHeight = miniguideView.getLayoutParams().height;
        int controlsHeight = bottomControlView.getPlayerControlsHeight();
        int totalHeight = DeviceUtils.getScreenHeight(getContext());
        // For example, a 1920 px screen, a 300 px miniguide and 200 px controls leave 1920 - 300 -
        // 200 = 1420 px for the list.
        int listHeight = (totalHeight - miniguideHeight) - controlsHeight;
        liveChannelRecyclerView.setListSize(listHeight);
    }

    /**
     * Local playback shows the volume button only on devices with volume control, shows the
     * quality text and hides the cast screen.
     */
    public final void setLocalPlaybackLocation() {
        String logMessage = "[setLocalPlaybackLocation]: " + ContentSource.LOCAL.name();
        if (DeviceUtils.hasVolumeControl(getContext())) bottomControlView.showVolumeButton();
        else bottomControlView.hideVolumeButton();
        bottomControlView.showQualityText();
        chromeCastView.hide();
        centerControlView.setPlaybackLocation(ContentSource.LOCAL);
    }

    /**
     * Remote playback always shows the volume button, hides the quality text and shows the cast
     * screen.
     */
    public final void setRemotePlaybackLocation() {
        String logMessage = "[setRemotePlaybackLocation]: " + ContentSource.REMOTE.name();
        bottomControlView.showVolumeButton();
        bottomControlView.hideQualityText();
        chromeCastView.show();
        centerControlView.setPlaybackLocation(ContentSource.REMOTE);
    }

    public void setBingeWatchingCallback(OnClickListener listener) {
        bingeWatchingButton.setOnClickListener(listener);
    }

    public void setCentralControlsAndSeekbarEnabled(boolean enabled) {
        String logMessage = "[setCentralControlsAndSeekbarEnabled] enabled:" + enabled;
        centerControlView.setEnabled(enabled);
        // The seekbar becomes active only when enabled is true and the mode is LIVE_ADVANCED_TV.
        // Calling equals on the constant means a null mode does not throw and simply yields an
        // inactive seekbar.
        bottomControlView.setSeekbarActive(enabled && ContentType2.LIVE_ADVANCED_TV.equals(playerMode));
    }

    public void setChromeCastView(VodPlayableItem vodPlayableItem, Uri uri) {
        // Uses the item's cover when either cover URL is set and otherwise falls back to the URI
        // as a string. If both are absent, no cover is loaded, but the casting text is refreshed
        // in every case.
        if(vodPlayableItem != null && (vodPlayableItem.getCoverImageUrl() != null || vodPlayableItem.getLandscapeCoverImageUrl() != null)) {
            chromeCastView.loadCoverItem(vodPlayableItem);
        } else if(uri != null) {
            chromeCastView.loadCoverUrl(uri.toString());
        }
        chromeCastView.updateCastingText();
    }

    public void setChromeCastView(LiveSchedule liveSchedule) {
        chromeCastView.loadSchedule(liveSchedule);
        chromeCastView.updateCastingText();
    }

    public void setEndTime(int millis) {
        bottomControlView.setEndTime(millis);
    }

    public void setGoToLiveEnabled(boolean enabled) {
        centerControlView.setRightButtonEnabled(enabled);
    }

    public void setPlayerMode(final ContentType2 mode) {
        String logMessage = "[setPlayerMode]: mPlayerMode[" + mode + "]";
        playerMode = mode;

        // Outside live modes the list is GONE and takes no space; in live modes it also learns
        // whether a TV pairing is connected.
        if(isLiveMode()) {
            liveChannelRecyclerView.setVisibility(VISIBLE);
            liveChannelRecyclerView.setPlayerLocation(pairingLazy.getValue().isConnected());
        } else liveChannelRecyclerView.setVisibility(GONE);

        // Each child widget gets the same mode so their layouts stay in step.
        miniguideView.setPlayerMode(playerMode);
        bottomControlView.setPlayerMode(playerMode);
        centerControlView.setPlayerMode(playerMode);
    }

    public void setQualityText(String text) {
        bottomControlView.setQualityText(text);
    }

    /**
     * In VOD the position is shown as formatted text; other modes pass raw milliseconds to the
     * bottom controls.
     */
    public void setStartTime(int millis) {
        if (!isVodMode()) bottomControlView.setStartTime(millis);
        else bottomControlView.setStartTimeText(DeviceUtils.formatTime(millis, false));
    }

    public void setViewCCEmpty() {
        chromeCastView.setViewEmpty();
    }

    public void setSeekbarProgress(int millis) {
        bottomControlView.setSeekbarProgress(millis);
    }

    public void resetBottomControls() {
        bottomControlView.resetControls();
    }

    public void setCenterControlsVisible(boolean playing) {
        centerControlView.setPlaying(playing);
    }

    public void setBottomControlsVisible(boolean visible) {
        bottomControlView.setVolumeIcon(visible);
    }

    public void hideBottomControls() { bottomControlView.hide(); }

    public void setBottomVideoList(List<? extends Video> videos, int videoDefault) {
        bottomControlView.updateQualityItems(videos, videoDefault);
    }

    public void setVideoList(List<? extends Video> videos, int videoDefault) {
        bottomControlView.updateQualityText(videos, videoDefault);
    }

    public void setMiniguideInfo(VodPlayableItem mVodPlayableItem_) {
        miniguideView.showTitle(mVodPlayableItem_);
    }

    public void setTimeRange(int totalTime, int currentTime) {
        // A total of zero or less leaves the seekbar maximum and the end time as they were, but
        // progress and start time still move. For example, (0, 5000) only sets the position to
        // 5000 ms.
        if(totalTime > 0) {
            bottomControlView.setSeekbarMaxDuration(totalTime);
            setEndTime(totalTime);
        }
        setSeekbarProgress(currentTime);
        setStartTime(currentTime);
    }

    public void setSeekbarMinPosition(int millis) {
        bottomControlView.setSeekbarMinPosition(millis);
    }

    public void setTrackOptions(String audioTitle, List<Track> audioTracks,
                                String subtitleTitle, List<Track> subtitleTracks) {
        bottomControlView.updateTrackLists(audioTitle,  audioTracks, subtitleTitle, subtitleTracks);
    }

    public void scrollToTime(long time) {
        liveChannelRecyclerView.scrollToChannel(time);
    }

    public void setChannelList(List<LiveChannel> channelList) {
        liveChannelRecyclerView.updateChannels(channelList);
    }

    public void updateLivePlayerView(LivePlayerSession mLivePlayer) {
        String logMessage = "[updateLivePlayerView]: PROGRAM [" + ((mLivePlayer.getSchedule() != null) ? mLivePlayer.getSchedule().name : "NOT_FOUND") + "] " + DeviceUtils.describeSchedule(mLivePlayer.getSchedule());
        // Scrolling to the session's channel first makes the channel read back as selected the one
        // shown in the miniguide with the current program; the bottom timeline uses the session's
        // position in seconds.
        liveChannelRecyclerView.scrollToChannel(mLivePlayer.getChannelId());
        LiveChannel channel = getSelectedLiveChannel();
        LiveSchedule program = mLivePlayer.getSchedule();
        miniguideView.showChannel(program, channel);
        bottomControlView.updateTimeline(program, mLivePlayer.getPositionSeconds());
    }

    public void setPlaybackLocation(ContentSource mContentSource) {
        // Any value other than LOCAL, null included, takes the remote layout; the bottom controls
        // are reset after either layout is applied.
        if (mContentSource == ContentSource.LOCAL) setLocalPlaybackLocation();
        else setRemotePlaybackLocation();
        bottomControlView.resetControls();
    }

    public void showBingeWatchingButton(String title) {
        bingeWatchingButton.setText(title);
        bingeWatchingButton.setVisibility(VISIBLE);
        // Making the whole overlay visible lets the button appear even when the controls were
        // hidden.
        setVisibility(VISIBLE);
    }
}
