/*
 * Seek bar that shows how far a live programme has run. Its secondary progress is the share of the
 * schedule elapsed by server time, and its primary progress is the share reached by the playback
 * position, capped at the secondary value. updateProgress hides the bar for an unusable schedule
 * and otherwise sets or animates both values. applyPlayerMode reads the content type stored by
 * setPlayerMode: LIVE hides the thumb and blocks touches, and any other mode restores both.
 */
package com.melvero.mca.go.common.widgets.progressbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import app.aura.profile.GvpConfiguration;
import app.player.source.ContentType2;

public class DecoratorSeekBar extends AppCompatSeekBar {

    public static final String TAG = DecoratorSeekBar.class.getSimpleName();

    public ContentType2 playerMode;
    public int minPosition = 0;

    private void setProgressValue(int progress) {
        String message = "[setProgressValue] " + progress;
        setProgress(progress);
        setContentDescription(String.valueOf(progress));
    }

    public int updateProgress(final LiveSchedule liveSchedule, final long videoTime, boolean animated) {
        String message = "[setProgress]: " + videoTime;
        int result = -1;
        // A missing schedule, a zero id, a zero start or end, or a zero length hides the bar and
        // returns -1. The zero-length check also keeps the divisions below from dividing by zero.
        if (liveSchedule == null || liveSchedule.getId() == 0 || liveSchedule.startTime == 0 || liveSchedule.endTime == 0 ||
                liveSchedule.endTime - liveSchedule.startTime == 0) {
            setVisibility(View.GONE);
        } else {
            long scheduleDuration = liveSchedule.endTime - liveSchedule.startTime;
            // Percent of the schedule elapsed, with the fraction dropped. Example: start 1000, end
            // 4600 and server time 2800 give (1800*100)/3600 = 50, and a video time of 2080 gives
            // 30 on the next line.
            int currentProgress = Double.valueOf(((GvpConfiguration.getServerTimeSeconds() - liveSchedule.startTime) * 100) / scheduleDuration).intValue();
            int videoProgress = Double.valueOf(((videoTime - liveSchedule.startTime) * 100) / scheduleDuration).intValue();

            // Playback is never drawn ahead of the live point: a videoProgress at or above
            // currentProgress is set to it, so 30 against 50 stays 30, but 70 becomes 50.
            if ((videoProgress - currentProgress) >= 0) {
                videoProgress = currentProgress;
            }

            String progressMessage = "[setProgress] progress=" + videoProgress + " secondaryProgress=" + currentProgress;

            // Before the start either value can be negative, and then nothing is drawn. The bar is
            // still shown and the raw currentProgress is still returned, and that value can exceed
            // 100 after the end.
            if (videoProgress >= 0 && currentProgress >= 0) {
                if (animated) {
                    animateProgress("progress", videoProgress);
                    animateProgress("secondaryProgress", currentProgress);
                } else {
                    setProgressValue(videoProgress);
                    setSecondaryProgress(currentProgress);
                }
            }
            result = currentProgress;
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
        return result;
    }

    public int getMinPosition() {
        return minPosition;
    }

    public void setMinPosition(int minPosition) {
        this.minPosition = minPosition;
    }

    public final void animateProgress(final String progressType, final int progress) {
        // The property name chooses the setter ObjectAnimator calls, setProgress or
        // setSecondaryProgress, and the value eases to the target over 500 ms.
        final ObjectAnimator mAnimator = ObjectAnimator.ofInt(DecoratorSeekBar.this, progressType, progress);
        mAnimator.setDuration(500);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.start();
    }

    public DecoratorSeekBar(Context context) {
        super(context);
    }

    public DecoratorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayerMode(ContentType2 playerMode) {
        String message = "[setPlayerMode]: " + playerMode;
        this.playerMode = playerMode;
    }

    public final void setThumbVisible(boolean visible) {
        String message = "[showThumb]: " + visible;
        if (visible) {
            // An offset of zero draws the thumb normally; 10000 shifts it far from the track so it
            // is not seen.
            setThumbOffset(0);
        } else {
            setThumbOffset(10000);
        }
    }

    public void applyPlayerMode() {
        // playerMode must be set first, because switching on a null enum throws
        // NullPointerException.
        switch (playerMode) {
            case LIVE:
                setThumbVisible(false);
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consuming every touch stops the user from dragging the live position.
                        return true;
                    }
                });
                break;

            default:
                setThumbVisible(true);
                setOnTouchListener(null);
        }
    }
}
