/*
 * Adapts a no-argument lambda to DialogInterface.OnCancelListener, ignoring the dialog argument.
 */
package app.vod.detail

import android.content.DialogInterface

class DialogCancelListener(private val function: () -> Unit) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        function()
    }
}
