/*
 * Converts Send2TV player, device and play-state models into the types the view layer uses: cast
 * configuration lists, miniplayer content and state, display devices and content modes. The
 * MiniplayerContent built by toMiniplayerContent is the input that toSend2MiniplayerState wraps in
 * a state. Every function here is a standalone mapping with no shared state, and null or unmatched
 * enum values fall back to a default case.
 */
package com.melvero.mca.go.send2tv.view

import arrow.core.None
import arrow.core.Some
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.player.isAtv
import com.melvero.mca.go.send2tv.player.isLive
import com.melvero.mca.go.send2tv.player.isNone
import com.melvero.mca.go.send2tv.player.isVod
import com.melvero.mca.go.send2tv.view.miniplayer.Loading
import com.melvero.mca.go.send2tv.view.miniplayer.MiniPlayerPlayerState
import com.melvero.mca.go.send2tv.view.miniplayer.MiniplayerContent
import com.melvero.mca.go.send2tv.view.miniplayer.Pause
import com.melvero.mca.go.send2tv.view.miniplayer.PinRequest
import com.melvero.mca.go.send2tv.view.miniplayer.Play
import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice
import e.g.a.b.cast.config.CastConfigurationItem

/**
 * Each of these four flags delegates to the matching check on contentMode from the player package.
 */
val Send2TVPlayerContent.isVoD: Boolean
	get() = contentMode.isVod
val Send2TVPlayerContent.isLive
	get() = contentMode.isLive
val Send2TVPlayerContent.isAtv
	get() = contentMode.isAtv

val Send2TVPlayerContent.isNone
	get() = contentMode.isNone

// Indices are assigned after dropping empty entries, so they are contiguous from 0.
fun List<String>.toCastConfigurationItem(): List<CastConfigurationItem> {
	return this.filter { it.isNotEmpty() }.mapIndexed { index, value -> toCastConfigurationItem(value, index.toLong()) }
}

/**
 * Appends one extra item keyed "zxx" after the non-empty entries, with an id equal to their count;
 * for example, ["en", "", "fr"] gives en=0, fr=1, zxx=2.
 */
fun List<String>.toCastConfigurationItemWithVoidItem(): List<CastConfigurationItem> {
	val items = this.filter { it.isNotEmpty() }.toCastConfigurationItem().toMutableList()
	items.add(toCastConfigurationItem("zxx", items.size.toLong()))
	return items
}

/**
 * The argument order is swapped: key comes first here but second in the CastConfigurationItem
 * constructor.
 */
fun toCastConfigurationItem(key: String, id: Long) = CastConfigurationItem(id, key)

/**
 * When isAdvanceTV is true, the type is ATV whatever contentMode holds. Otherwise an empty
 * contentMode becomes null and is mapped by toMiniplayerContentMode. An empty title becomes an
 * empty string.
 */
fun Send2TVPlayerContent.toMiniplayerContent(isAdvanceTV: Boolean = false, deviceName: String): MiniplayerContent {
	val contentType = if (isAdvanceTV) MiniplayerContent.ContentType.ATV else this.contentMode.orNull().toMiniplayerContentMode()
	return MiniplayerContent(
		when (val value = title) {
			is None -> ""
			is Some -> value.t
		},
		deviceName,
		contentType)
}

fun Send2TVDevice.toSend2TVDisplayDevice(): Send2TVDisplayDevice =
	Send2TVDisplayDevice(id, name, type)

/**
 * Only LIVE and VOD get their own miniplayer types; any other mode, including ATV and null,
 * becomes DEFAULT.
 */
fun Send2TVPlayerContent.ContentMode?.toMiniplayerContentMode(): MiniplayerContent.ContentType =
	when (this) {
		Send2TVPlayerContent.ContentMode.LIVE -> MiniplayerContent.ContentType.LIVE
		Send2TVPlayerContent.ContentMode.VOD -> MiniplayerContent.ContentType.VOD
		else -> MiniplayerContent.ContentType.DEFAULT
	}



/**
 * Five modes map by name; null or any other mode becomes NONE.
 */
fun Send2TVPlayerContent.ContentMode?.toSend2TVContentMode(): Send2TVContent.ContentMode =
	when (this) {
		Send2TVPlayerContent.ContentMode.LIVE -> Send2TVContent.ContentMode.LIVE
		Send2TVPlayerContent.ContentMode.VOD -> Send2TVContent.ContentMode.VOD
		Send2TVPlayerContent.ContentMode.ATV -> Send2TVContent.ContentMode.ATV
		Send2TVPlayerContent.ContentMode.REC -> Send2TVContent.ContentMode.REC
		Send2TVPlayerContent.ContentMode.APP -> Send2TVContent.ContentMode.APP
		else -> Send2TVContent.ContentMode.NONE
	}

/**
 * PLAYING yields a Pause state and PAUSED yields a Play state; any other PlayState falls back to
 * Play. Only PIN_REQUEST uses remoteType.
 */
fun PlayState.toSend2MiniplayerState(miniplayerContent: MiniplayerContent, remoteType: RemoteType): MiniPlayerPlayerState =
	when (this) {
		PlayState.LOADING -> Loading(miniplayerContent)
		PlayState.PLAYING -> Pause(miniplayerContent)
		PlayState.PAUSED -> Play(miniplayerContent)
		PlayState.PIN_REQUEST -> PinRequest(miniplayerContent,remoteType)
		else -> Play(miniplayerContent)
	}
