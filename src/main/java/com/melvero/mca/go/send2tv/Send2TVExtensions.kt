/*
 * Helpers that tie discovered Send2TV devices to the app. They filter devices by session deny
 * lists and feature flags, dispatch work by remote type, and convert the remote player's state
 * into the player-side content model. Conversion runs Send2TVContent through
 * toSend2TVPlayerContent, which derives subtitle, movie type, media type and content mode through
 * the smaller mappers. UI helpers pick the device icon, open the discovery dialog once per tag,
 * and lift the filter button and footer above the mini player while it shows. Session values are
 * read from GvpSession.instance2 on each call, not cached.
 */
package com.melvero.mca.go.send2tv

import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvero.mca.go.common.activities.BaseActivity
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.isCC
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.view.discover.Send2TVDialogFragment
import com.melvero.mca.go.send2tv.view.miniplayer.Send2TVMiniPlayerLayout
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.tid.enjoy.R
import app.aura.api.GvpSession
import app.model.vod.VodPlayableItem
import app.util.setBottomMargin
import app.gvp.util.ListStringUtils

/**
 * Keeps a device only if it passes both deny lists and the session flag for its own type is on.
 */
internal fun List<Send2TVDevice>.filterValid() = filter { it.isAllowed() && (it.isChromecastEnabled() || it.isSTBEnabled()) }

/**
 * Only the lambda matching the device type runs; the other is never invoked.
 */
internal fun <T> Send2TVDevice.getDeviceData(ifChromeCast: () -> T, ifSTB: () -> T): T = when (type) {
    RemoteType.CHROMECAST -> {
        ifChromeCast.invoke()
    }
    RemoteType.STB -> {
        ifSTB.invoke()
    }
}

fun getSimpleVoDPlayerItem(content: Send2TVPlayerContent): VodPlayableItem =
    with(VodPlayableItem()) {
        // A missing content id gives -1 (parseId of "").
        id = ListStringUtils.parseId(content.content.getOrElse { "" })
        title = content.title.getOrElse { "" }
        description = content.description.getOrElse { "" }
        // Returns the filled item; title and description fall back to empty strings.
        this
    }

internal fun BaseActivity.initMiniplayerWithFilterListener(isMiniplayerVisible: ((Boolean) -> Unit)?) {

    val fab = findViewById<FloatingActionButton>(R.id.button_filter)
    val footer = findViewById<Toolbar>(R.id.footbar)
    // Base margins are captured once, before observing, so each change is computed from the
    // originals and never accumulates.
    val fabBottomMarginParams = fab.layoutParams as? ViewGroup.MarginLayoutParams
    val footerBottomMarginParams = footer.layoutParams as? ViewGroup.MarginLayoutParams
    val fabMarginBottom = fabBottomMarginParams?.bottomMargin ?: 0
    val footerMarginBottom = footerBottomMarginParams?.bottomMargin ?: 0
    val miniplayer = findViewById<Send2TVMiniPlayerLayout>(R.id.s2tv_miniplayer)
    // With no mini player in the layout, no observer is added; null emissions are ignored.
    // Example: a base fab margin of 16 and a mini player height of 120 give 136 while visible and
    // 16 again when hidden.
    miniplayer?.isVisible()?.observe(this) { visible ->
        visible?.let {
            isMiniplayerVisible?.invoke(it)
            fab?.setBottomMargin(
                if (it) fabMarginBottom + miniplayer.measuredHeight else fabMarginBottom,
                fabBottomMarginParams
            )

            footer?.setBottomMargin(
                if (it) footerMarginBottom + miniplayer.measuredHeight else footerMarginBottom,
                footerBottomMarginParams
            )
        }
    }
}

internal fun Send2TVDevice.isAllowed() = manufacturer.isManufacturerAllowed() && model.isModelNameAllowed()

/**
 * A name is allowed only when no entry of dialManufacturers equals it, ignoring case; an empty
 * list allows every name.
 */
internal fun String.isManufacturerAllowed() = GvpSession.instance2.dialManufacturers.none { it.equals(this, ignoreCase = true) }

internal fun String.isModelNameAllowed() = GvpSession.instance2.dialModelNames.none { it.equals(this, ignoreCase = true) }

internal fun Send2TVDevice.isChromecastEnabled() = type.isCC && GvpSession.instance2.isChromecastEnabled

internal fun Send2TVDevice.isSTBEnabled() = type.isSTB && GvpSession.instance2.isDialEnabled

/**
 * A null or unmatched type runs noCommand; the results of ccCommand and stbCommand are discarded.
 */
internal fun RemoteType?.launchCommand(ccCommand: () -> Any?, stbCommand: () -> Any?, noCommand: () -> Unit) {
    when (this) {
        RemoteType.CHROMECAST -> {
            ccCommand.invoke()
        }
        RemoteType.STB -> {
            stbCommand.invoke()
        }
        else -> noCommand()
    }
}

internal fun ImageView.setDeviceIcon(type: RemoteType?) {
    // Any type that is not Chromecast, including null, gets the dial icon.
    setImageDrawable(ResourcesCompat.getDrawable(resources, if (type?.isCC == true) R.drawable.ic_cast else R.drawable.ic_dial, null))
}

internal fun BaseActivity.showDialogFragment(fragment: DialogFragment, tag: String?) {
    supportFragmentManager?.let { fragmentManager ->
        // Check that there is no already a fragment showed
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragment.show(fragmentManager.beginTransaction(), tag)
        }
    }
}

fun BaseActivity.showSend2TVDialog() {
    // Shown through showDialogFragment, so a second call while the dialog is open does nothing.
    showDialogFragment(Send2TVDialogFragment.newInstance().also { it.setStyle(0, R.style.DialogFullScreenWithAnimation) }, Send2TVDialogFragment.TAG)
}

/**
 * Checks are case-sensitive and run in order, so the first match wins: "MOV_SER" gives MOVIE, and
 * "" gives UNKNOWN.
 */
fun String?.toMovieType() = when {
    this == null -> MovieType.UNKNOWN
    contains("MOV") -> MovieType.MOVIE
    contains("SER") -> MovieType.SERIES
    contains("SEA") -> MovieType.SEASON
    contains("EPI") -> MovieType.EPISODE
    else -> MovieType.UNKNOWN
}

/**
 * Any mode not listed maps to NONE.
 */
fun Send2TVContent.ContentMode.toSend2TVPlayerContentMode() = when (this) {
    Send2TVContent.ContentMode.LIVE -> Send2TVPlayerContent.ContentMode.LIVE
    Send2TVContent.ContentMode.VOD -> Send2TVPlayerContent.ContentMode.VOD
    Send2TVContent.ContentMode.REC -> Send2TVPlayerContent.ContentMode.REC
    Send2TVContent.ContentMode.APP -> Send2TVPlayerContent.ContentMode.APP
    Send2TVContent.ContentMode.ATV -> Send2TVPlayerContent.ContentMode.ATV
    else -> Send2TVPlayerContent.ContentMode.NONE
}

/**
 * None stays None; an empty language becomes "zxx", any other value is kept.
 */
fun Option<String>.toSubtitle() = when (this) {
    is None -> this
    is Some -> Some(if (t.isEmpty()) "zxx" else t)
}

fun Option<Send2TVContent.ContentMode>.toSend2TVPlayerContentMode() = map {
    it.toSend2TVPlayerContentMode()
}

fun Option<Send2TVContent>.toSend2TVPlayerContent() = map { it.toSend2TVPlayerContent() }

fun Send2TVContent.toSend2TVPlayerContent(): Send2TVPlayerContent = Send2TVPlayerContent(
    title = title,
    content = content,
    audioList = audioList,
    currentAudio = currentAudio,
    subtitleList = subtitleList,
    currentSubtitle = currentSubtitle.toSubtitle(),
    currentPosition = currentPosition,
    mediaType = if (this.isTrailer) MediaType.TRAILER else MediaType.MOVIE,
    movieType = this.content.getOrElse { "" }.toMovieType(),
    duration = duration,
    quality = quality,
    deviceType = deviceType,
    eventEndTime = eventEndTime,
    eventStartTime = eventStartTime,
    contentMode = contentMode.toSend2TVPlayerContentMode()
)
