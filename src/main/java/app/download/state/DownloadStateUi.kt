/*
 * Maps download state strings to icons, menu labels and yes/no checks by comparing them against
 * the DownloadState2 tags. Each String? predicate tests equality with one tag, so a null or
 * unrecognised string matches none of them. isFinished and isPaused combine those single-tag
 * checks. applyStateIcon and buildMenuLabels build on the same predicates.
 */
@file:JvmName("DownloadStateUi")

package app.download.state

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import app.download.state.DownloadState2.Cancel
import app.download.state.DownloadState2.Downloaded
import app.download.state.DownloadState2.Downloading
import app.download.state.DownloadState2.Failed
import app.download.state.DownloadState2.PausedByGeo
import app.download.state.DownloadState2.PausedByNet
import app.download.state.DownloadState2.PausedByUser
import app.download.state.DownloadState2.Pending
import app.download.state.DownloadState2.Queued
import app.download.state.DownloadState2.Unknown
import app.download.state.DownloadState2.Waiting
import app.util.isAnimating
import app.util.playAnimation
import app.util.resetAnimation
import app.util.setSquareSize
import com.tid.enjoy.R
import java.util.zip.DataFormatException

/**
 * While the state is DOWNLOADING, the animation starts only if none is already playing, so
 * repeated calls leave it running. Any other state stops the animation before setting the static
 * icon, and a null state gets arrow_1.
 */
fun applyStateIcon(
    imageView: ImageView,
    state: String?,
    @DimenRes sizeRes: Int,
) {
    if (state.isDownloading()) {
        if (!imageView.isAnimating()) {
            imageView.setImageResource(0)
            imageView.setSquareSize(sizeRes)
            imageView.playAnimation(R.drawable.anim_d2p_from_dowloading_to_downloading)
        }
    } else {
        imageView.resetAnimation()
        imageView.setImageResource(iconForNullableState(state))
        imageView.setSquareSize(sizeRes)
    }
}

/**
 * Labels come out in a fixed order: at most one action label, then Delete, then at most one
 * navigation label. For example, DOWNLOADED, not HLS, docked, content active and not waiting gives
 * play, delete and goto_detail.
 */
fun buildMenuLabels(
    context: Context,
    state: String?,
    contentActive: Boolean,
    isDock: Boolean,
    isWait: Boolean,
    isHLS: Boolean,
    showPause: Boolean,
): List<String> {

    val labels = mutableListOf<String>()

    // Pause / Resume / Play / Renew / Retry
    when {
        // Null and unrecognised strings also land here because they are not finished. showPause
        // outranks resume, and resume needs a paused state. CANCEL is finished but matches no
        // branch below, so it gets no action label.
        !state.isFinished() -> {
            if (showPause) {
                labels += context.getString(R.string.downloads_pause)
            } else if (contentActive && !isWait && state.isPaused()) {
                labels += context.getString(R.string.downloads_resume)
            }
        }

        state.isDownloaded() -> {
            if (isHLS) {
                if (contentActive && !isWait) {
                    labels += context.getString(R.string.downloads_renew)
                }
            } else {
                labels += context.getString(R.string.downloads_play)
            }
        }

        state.isFailed() -> {
            if (contentActive && !isWait) {
                labels += if (isHLS) {
                    context.getString(R.string.downloads_renew)
                } else {
                    context.getString(R.string.downloads_retry)
                }
            }
        }
    }

    // Delete
    labels += context.getString(R.string.downloads_delete)

    // Go to
    if (!isDock) {
        labels += context.getString(R.string.downloads_goto)
    } else if (contentActive && !isWait) {
        labels += context.getString(R.string.downloads_goto_detail)
    }

    return labels
}

@DrawableRes
fun iconForNullableState(
    state: String?,
): Int {
    // A null state would fail every check in iconForState and reach its throwing branch, so it is
    // mapped to arrow_1 here instead.
    return state?.let {
        iconForState(it)
    } ?: R.drawable.ic_d2p_arrow_1
}

/**
 * Any other string, including one that matches no tag, counts as active.
 */
fun isActiveState(state: String?): Boolean =
    when (state) {
        null,
        Failed.tag,
        Cancel.tag,
        Unknown.tag,
            -> false
        else -> true
    }

/**
 * The tag sits on the left, so a null receiver compares unequal and yields false.
 */
fun String?.isCancel(): Boolean =
    Cancel.tag == this

fun String?.isDownloaded(): Boolean =
    Downloaded.tag == this

fun String?.isDownloading(): Boolean =
    Downloading.tag == this

/**
 * This function determines whether a state is non-final.
 */
fun isNotFinished(state: String?): Boolean =
    !state.isFinished()

fun String?.isFailed(): Boolean =
    Failed.tag == this

/**
 * A state is finished when it is final: downloaded, failed or cancelled.
 */
fun String?.isFinished(): Boolean =
    this.isDownloaded() || this.isFailed() || this.isCancel()

/**
 * Determines if a state is paused of any type.
 */
fun String?.isPaused(): Boolean =
    this.isPausedByUser() || this.isPausedByNet() || this.isPausedByGeo()

fun String?.isPausedByGeo(): Boolean =
    PausedByGeo.tag == this

fun String?.isPausedByNet(): Boolean =
    PausedByNet.tag == this

fun String?.isPausedByUser(): Boolean =
    PausedByUser.tag == this

fun String?.isPending(): Boolean =
    Pending.tag == this

fun String?.isQueued(): Boolean =
    Queued.tag == this

fun String?.isUnknown(): Boolean =
    Unknown.tag == this

fun String?.isWaiting(): Boolean =
    Waiting.tag == this

@DrawableRes
fun iconForState(
    state: String?,
): Int {

    // Each of the eleven tags reaches exactly one branch, since every check is an equality test on
    // a distinct tag. Only a string outside them reaches the exception.
    return when {

        state.isWaiting() ||
        state.isQueued() ||
        state.isDownloading() ->
            R.drawable.ic_d2p_arrow_2

        state.isPaused() ->
            R.drawable.ic_d2p_pause

        state.isDownloaded() ->
            R.drawable.ic_d2p_tick

        state.isFailed() ->
            R.drawable.ic_d2p_alert

        state.isCancel() || state.isUnknown() || state.isPending() ->
            R.drawable.ic_d2p_arrow_1

        else ->
            throw DataFormatException("Unknown State: $state")
    }
}
