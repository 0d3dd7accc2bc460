/*
 * Multiplies the duration passed to the five-argument startScroll by speedFactor, so 2.0 turns a
 * 250 ms scroll into 500 ms and 0.5 into 125 ms. The factor defaults to 1.0 and applies only to
 * scrolls started after it is set.
 */
package app.ui.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {

    public double speedFactor = 1.0;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setSpeedFactor(double speedFactor) {
        this.speedFactor = speedFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * speedFactor));
    }

}
