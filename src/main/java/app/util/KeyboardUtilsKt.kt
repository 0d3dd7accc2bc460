/*
 * Detects and controls the soft keyboard for an Activity or a given view. Keyboard visibility is
 * inferred from layout changes of the window's decor view. Keep the listener that
 * addKeyboardListener returns and pass it to removeKeyboardListener to stop the callbacks.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

fun Activity.addKeyboardListener(onVisibilityChanged: (Boolean) -> Unit): ViewTreeObserver.OnGlobalLayoutListener {
    val activityRoot: View = window.decorView

    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()

        activityRoot.getWindowVisibleDisplayFrame(r)

        // The keyboard counts as shown when the part below the visible frame is more than 15% of
        // the root height. With a root of 2000 and a frame bottom of 1200, the difference is 800,
        // which is more than 300, so the callback gets true. A difference of exactly 300 reports
        // nothing.
        val heightDiff = activityRoot.rootView.height - (r.bottom).toDouble()

        if (heightDiff > activityRoot.rootView.height * 0.15) {
            onVisibilityChanged(true)
        } else if (heightDiff < activityRoot.rootView.height * 0.15) {
            onVisibilityChanged(false)
        }
    }

    activityRoot.viewTreeObserver.addOnGlobalLayoutListener(listener)

    return listener
}

fun Activity.removeKeyboardListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    val activityRoot: View = window.decorView
    activityRoot.viewTreeObserver.removeOnGlobalLayoutListener(listener)
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    //Find the currently focused view, so we can grab the correct window token from it.
    val view = currentFocus ?: View(this)

    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun hideKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun showKeyboard(context: Context, view: View) {
    // Unlike the hide helpers, this uses a plain cast, so a missing service throws instead of
    // being skipped.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    view.requestFocus()
}
