/*
 * Runs onScrollAction on every scroll event whose vertical distance since the previous event is
 * below scrollThreshold. It can therefore fire many times in one swipe, and it then falls through
 * to the default handling.
 */
package app.util

import android.view.GestureDetector
import android.view.MotionEvent

internal class SwipeGestureListener(
    private val scrollThreshold: Float,
    private val onScrollAction: () -> Unit
) : GestureDetector.SimpleOnGestureListener() {

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (distanceY < scrollThreshold) {
            onScrollAction()
        }

        return super.onScroll(e1, e2, distanceX, distanceY)
    }
}
