/*
 * Base DialogFragment whose dialog has no title, no dimming and a themed background, and fills the
 * screen once resumed. The back key dismisses the dialog. Subclasses can ask for a GestureDetector
 * that runs a callback when SwipeGestureListener detects a swipe.
 */
package app.ui.dialog.gesture

import android.app.Dialog
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.util.SwipeGestureListener
import com.tid.enjoy.R

/**
 * This threshold is passed to every SwipeGestureListener created by getGestureDetector.
 */
const val swipeMinDistance = -5f

/**
 * Fragment whose dialog is dismissed by dismiss keys and that offers swipe gesture detection
 */
open class GestureDialogFragment : DialogFragment() {

    fun getGestureDetector(success: () -> Unit) = GestureDetector(
            context,
            SwipeGestureListener(swipeMinDistance) {
                success()
            }
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The listener returns isDismissKey, so back events are consumed (both down and up), while
        // all other keys pass through unhandled.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode.isDismissKey) dialog.dismiss()

            keyCode.isDismissKey
        }

        dialog.window?.run {
            // requestFeature must run before the dialog's content is set, which is why it happens
            // here, before the dialog is returned.
            requestFeature(Window.FEATURE_NO_TITLE)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawableResource(R.color.aura_background)
        }

        return dialog
    }

    override fun onResume() {
        dialog?.window?.run {
            // Width and height are set to MATCH_PARENT on every resume, before super.onResume, so
            // the dialog covers the whole window.
            attributes = attributes?.also {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        super.onResume()
    }
}

/** Back dismisses the dialog. */
private val Int.isDismissKey: Boolean get() = this == KeyEvent.KEYCODE_BACK
