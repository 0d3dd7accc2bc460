/*
 * Builds a non-cancelable alert dialog with two vertical lists, one of subtitle tracks and one of
 * audio tracks, each backed by its own LanguageAdapter. When OK is pressed it reports the pair of
 * selected tracks, and Cancel calls the negative listener. The caller constructs it and then uses
 * the inherited builder methods to create or show the dialog.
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

class AudioSubtitleDialog(
        context: Activity,
        title: String,
        subtitles: List<Track>,
        audios : List<Track>,
        positiveListener: (Track, Track) -> Unit,
        negativeListener: () -> Unit
) : AlertDialog.Builder(context) {

    init {

        setTitle(title)

        val subtitleTracksAdapter = LanguageAdapter().apply { items = subtitles }

        val audioTracksAdapter = LanguageAdapter().apply { items = audios }

        val view = context.layoutInflater.inflate(R.layout.widget_alert_audio_and_subtitles_d2p, null)

        view.findViewById<RecyclerView>(ViewIds.recyclerListSubtitles).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = subtitleTracksAdapter
        }

        view.findViewById<RecyclerView>(ViewIds.recyclerListAudios).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = audioTracksAdapter
        }

        setView(view)

        // The selections are read when OK is tapped, not when the dialog is built, so the callback
        // gets whatever was picked in each list at that moment, subtitle first and audio second.
        setPositiveButton(R.string.dialog_button_ok) { _: DialogInterface, _: Int ->
            positiveListener(subtitleTracksAdapter.selectedItem, audioTracksAdapter.selectedItem)
        }
        setNegativeButton(R.string.dialog_button_cancel) { _: DialogInterface, _: Int -> negativeListener() }
        setCancelable(false)
        // With setCancelable(false), back and outside touches do not cancel the dialog, so this
        // listener runs only if cancel() is called on the dialog directly.
        setOnCancelListener { negativeListener() }
    }
}
