package app.player.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch and stops the parent view from intercepting the gesture.
 */
public class DisallowInterceptTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
