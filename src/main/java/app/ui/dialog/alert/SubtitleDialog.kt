/*
 * Builds a non-cancelable alert dialog that shows one list of tracks through a LanguageAdapter. On
 * OK it passes the selected track to positiveListener, and Cancel calls negativeListener.
 */
package app.ui.dialog.alert

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.model.Track
import app.picker.LanguageAdapter
import com.tid.enjoy.R

class SubtitleDialog(
        context: Activity,
        title: String,
        tracks: List<Track>,
        positiveListener: (Track) -> Unit,
        negativeListener: () -> Unit
) : AlertDialog.Builder(context) {

    init {

        setTitle(title)

        val adapter = LanguageAdapter()

        adapter.apply {
            items = tracks
        }

        val view = context.layoutInflater.inflate(R.layout.widget_alert_subtitle_d2p, null)

        view.findViewById<RecyclerView>(ViewIds.recyclerList1).apply {
            layoutManager = LinearLayoutManager(context)
            // The local val adapter shadows the RecyclerView property inside apply, so this. is
            // needed to assign the property rather than the val.
            this.adapter = adapter
        }

        setView(view)

        // selectedItem is read at tap time, so the track passed is the one selected when OK is
        // pressed.
        setPositiveButton(R.string.dialog_button_ok) { _: DialogInterface, _: Int -> positiveListener(adapter.selectedItem) }
        setNegativeButton(R.string.dialog_button_cancel) { _: DialogInterface, _: Int -> negativeListener() }
        setCancelable(false)
        setOnCancelListener { negativeListener() }
    }
}
