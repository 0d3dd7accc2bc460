/*
 * Adapts a no-argument lambda to DialogInterface.OnClickListener, ignoring the dialog and button
 * index.
 */
package app.vod.detail

import android.content.DialogInterface

class DialogClickListener(private val function: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        function()
    }
}
