/*
 * Hands every touch on the view to a gesture detector and returns whether the detector consumed
 * it.
 */
package app.pvr.state

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class DetailsTouchListener(private val detector: GestureDetector) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return detector.onTouchEvent(event)
    }
}
