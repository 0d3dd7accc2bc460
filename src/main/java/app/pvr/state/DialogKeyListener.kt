/*
 * Catches the BACK key on the details dialog and consumes it; every other key is passed on
 * unhandled.
 */
package app.pvr.state

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent

class DialogKeyListener(private val mDialog: Dialog,
                        private val mFragment: PvrDetailsDialog) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Trap BACK button
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The close is reported before dismissing, and callback must already be set, which
                // happens in onViewCreated.
                mFragment.callback.onDetailsClosed()
                mDialog.dismiss()
                true
            }
            else                  -> false
        }
    }
}
