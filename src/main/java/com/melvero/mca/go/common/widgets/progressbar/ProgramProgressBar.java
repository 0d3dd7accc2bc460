package com.melvero.mca.go.common.widgets.progressbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import app.aura.profile.GvpConfiguration;

/**
 * Progress bar showing how much of a live schedule has elapsed, as a percentage of its length.
 */
public class ProgramProgressBar extends ProgressBar {

    private void setProgressValue(int progress) {
        setProgress(progress);
        setContentDescription(String.valueOf(progress));
    }

    /**
     * Call this method whenever you want to update the progress without animation
     *
     * @param liveSchedule
     * @return Current Progress
     */
    public int calculateProgress(final LiveSchedule liveSchedule) {
        return calculateProgress(liveSchedule, false);
    }

    /**
     * Call this method whenever you want to update the progress
     *
     * @param liveSchedule
     * @param animated     if set true, will show the progress filling with animation. If set false, will update instantaneously
     * @return Current Progress
     */
    public int calculateProgress(final LiveSchedule liveSchedule, boolean animated) {
        int result = -1;
        if (liveSchedule == null || liveSchedule.getId() == 0 || liveSchedule.startTime == 0 || liveSchedule.endTime == 0 ||
                liveSchedule.endTime - liveSchedule.startTime == 0) {
            // INVISIBLE keeps the bar's space in the layout. Callers get -1 for an unusable
            // schedule.
            setVisibility(INVISIBLE);
        } else {
            // Start 1000, end 2000 and server time 1250 give 250*100/1000 = 25. Values go above
            // 100 after the end and below 0 before the start.
            int progress = Double.valueOf(((GvpConfiguration.getServerTimeSeconds() - liveSchedule.startTime) * 100) / (liveSchedule.endTime - liveSchedule.startTime)).intValue();
            // A negative value leaves the drawn progress unchanged but is still returned, and the
            // bar is made visible.
            if (progress >= 0) {
                if (animated) {
                    final ObjectAnimator mAnimator = ObjectAnimator.ofInt(ProgramProgressBar.this, "progress", progress);
                    mAnimator.setDuration(500);
                    mAnimator.setInterpolator(new DecelerateInterpolator());
                    mAnimator.start();
                } else {
                    setProgressValue(progress);
                }
            }
            result = progress;
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
        return result;
    }

    public ProgramProgressBar(Context context) {
        super(context);
    }

    public ProgramProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
