/*
 * Player for on-demand content that adds a touch handler and setters for the cast screen, the
 * miniguide and the time range on top of the shared player. setupPlayer installs the touch
 * listener and applies the mode. It must run before setTimeRange, because the overlay's start-time
 * formatting switches on that mode.
 */
package com.melvero.mca.go.player.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.model.vod.VodPlayableItem;
import app.cast.events.dispatch.CastEventBusPoster;
import app.player.source.ContentType2;

public class VoDPlayerView extends PlayerView {

    public static final String TAG5 = VoDPlayerView.class.getSimpleName();

    @Override
    public void setCenterControlsVisible(boolean visible) {
        // Showing the center controls first clears the error view, so the controls are not drawn
        // over an old error.
        if(visible) clearError();
        playerUIView.setCenterControlsVisible(visible);
    }

    public VoDPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VoDPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoDPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoDPlayerView(Context context) {
        super(context);
    }

    public void resetPlayer() {
        playerUIView.hideBottomControls();
        playerUIView.resetBottomControls();
    }

    public void setupPlayer(Activity activity, ContentType2 playerMode) {
        setOnTouchListener(new PlayerTouchListener());
        setPlayerMode(playerMode);
    }

    public void setChromeCastView(VodPlayableItem vodPlayableItem, Uri uri) {
        playerUIView.setChromeCastView(vodPlayableItem, uri);
    }

    /**
     * Sets only the miniguide title from the item; the local or remote layout stays as it was.
     */
    public void setPlaybackLocation(VodPlayableItem vodPlayableItem) {
        playerUIView.setMiniguideInfo(vodPlayableItem);
    }

    public void setTimeRange(int totalTime, int currentTime) {
        playerUIView.setTimeRange(totalTime, currentTime);
    }

    public static String getLogTag() {
        return TAG5;
    }

    public class PlayerTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            getLogTag();
            // Asking the parent not to intercept keeps scrolling containers from taking these
            // touches; returning true consumes every event.
            v.getParent().requestDisallowInterceptTouchEvent(true);

            int action = event.getAction();
            // Only a first-finger down posts the cast-queue previous event; moves and ups are
            // consumed with no action.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    CastEventBusPoster.postCastQueuePrevious();
                    break;
            }
            return true;
        }
    }
}
