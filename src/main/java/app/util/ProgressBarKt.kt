package app.util

import android.animation.ObjectAnimator
import android.widget.ProgressBar

/**
 * Shows progress, a percentage from 0 to 100, on the bar.
 */
fun ProgressBar.updateProgress(progress: Int) {
    max = 100
    this.progress = progress
}

/**
 * Moves the bar from where it stands to progress, a percentage from 0 to 100, in a short animation.
 */
fun ProgressBar.animateProgress(progress: Int) {
    max = 100
    ObjectAnimator.ofInt(this, "progress", this.progress, progress).setDuration(300L).start()
}
