/*
 * Turns raw touch events on a view into four directional swipe callbacks. onTouch hands each
 * MotionEvent to a GestureDetector. Its inner listener classifies each fling and calls the
 * matching no-op method on the enclosing instance, which subclasses override. The thresholds sit
 * in the companion object and are shared by every instance, so changing them affects all
 * listeners.
 */
package app.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class SwipeTouchListener (context: Context) : View.OnTouchListener {
    private val gestureDetector: GestureDetector

    companion object Defaults {
        /**
         * Minimum travel in pixels along the dominant axis; the comparison is strict, so exactly
         * 100 does not count.
         */
        var minSwipeDistance = 100
        /**
         * Minimum fling speed in pixels per second on that same axis.
         */
        var minSwipeVelocity = 100
    }

    init {
        gestureDetector = GestureDetector(context, SwipeGestureListener())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(motionEvent)
    }

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeUp() {}

    open fun onSwipeDown() {}

    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true makes onTouch claim the ACTION_DOWN, so the view keeps receiving the move
         * and up events a fling needs.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The axis with the larger travel decides the direction, and a tie goes to
                // vertical. For example, dx=150, dy=-40 and velocityX=300 calls onSwipeRight. With
                // dx=-80, dy=20 the swipe is horizontal but too short, so nothing fires and false
                // is returned.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > minSwipeDistance && abs(velocityX) > minSwipeVelocity) {
                        if (diffX > 0) {
                            this@SwipeTouchListener.onSwipeRight()
                        } else {
                            this@SwipeTouchListener.onSwipeLeft()
                        }
                        result = true
                    }
                } else if (abs(diffY) > minSwipeDistance && abs(velocityY) > minSwipeVelocity) {
                    if (diffY > 0) {
                        this@SwipeTouchListener.onSwipeDown()
                    } else {
                        this@SwipeTouchListener.onSwipeUp()
                    }
                    result = true
                }
            } catch (exception: Exception) {
                // Exceptions are printed and swallowed; if a callback throws, result stays false.
                exception.printStackTrace()
            }
            return result
        }
    }

}
