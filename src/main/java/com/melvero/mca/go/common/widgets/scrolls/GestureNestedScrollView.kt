/*
 * A NestedScrollView that hands touch handling to a GestureDetector when one is set, and otherwise
 * scrolls normally.
 */
package com.melvero.mca.go.common.widgets.scrolls

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

class GestureNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var gestureDetector: GestureDetector? = null

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The detector's onTouchEvent returns a non-null Boolean, so super runs only when no
        // detector is set; once one is set, it receives every touch event and the built-in touch
        // scrolling is skipped.
        return gestureDetector?.onTouchEvent(ev) ?: super.onTouchEvent(ev)
    }

    fun setGestureDetector(gestureDetector: GestureDetector?) {
        this.gestureDetector = gestureDetector
    }
}
