package app.util

import android.widget.ProgressBar

/**
 * Shows progress, a percentage from 0 to 100, on the bar.
 */
fun ProgressBar.updateProgress(progress: Int) {
    max = 100
    this.progress = progress
}
