/*
 * Holds what a player is showing in an immutable data class whose optional fields use Arrow
 * Option, with extension properties that classify it. The media type checks compare mediaType with
 * MediaType constants. The content mode checks on an Option fall back to NONE when it is empty and
 * then compare the enum. toSend2TVContentMode turns the local mode into the API-layer enum, one
 * constant to one, and keeps an empty Option empty.
 */
package com.melvero.mca.go.send2tv.player

import android.net.Uri
import arrow.core.Option
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent.ContentMode

data class Send2TVPlayerContent(
    val title: Option<String>,
    val content: Option<String>,
    val audioList: List<String> = listOf(),
    val currentAudio: Option<String>,
    val subtitleList: List<String> = listOf(),
    val currentSubtitle: Option<String>,
    val currentPosition: Option<Long> = Option.empty(),
    val mediaType: MediaType = MediaType.MOVIE,
    val movieType: MovieType = MovieType.UNKNOWN,
    val duration: Option<Long>,
    val quality: Option<String>,
    val deviceType: Option<String>,
    val eventEndTime: Option<Long>,
    val eventStartTime: Option<Long>,
    val contentMode: Option<ContentMode>,
    val smallImage: Option<Uri> = Option.empty(),
    val largeImage: Option<Uri> = Option.empty(),
    val description: Option<String> = Option.empty()
) {
    /**
     * NONE also serves as the fallback when an optional mode is empty, so isNone is true in both
     * cases.
     */
    enum class ContentMode {
        LIVE,
        VOD,
        REC,
        APP,
        ATV,
        NONE
    }
}

/**
 * This alias is the receiver type for the optional-mode checks below.
 */
typealias Send2TVPlayerContentModeRaw = Option<Send2TVPlayerContent.ContentMode>

val Send2TVPlayerContent.isUnknown: Boolean
    get() = this.mediaType == MediaType.UNKNOWN

val Send2TVPlayerContent.isTrailer: Boolean
    get() = this.mediaType == MediaType.TRAILER

val Send2TVPlayerContent.isMovie: Boolean
    get() = this.mediaType == MediaType.MOVIE

/**
 * For example, an empty Option becomes NONE.isLive, which is false, while Some(LIVE) gives true.
 */
val Send2TVPlayerContentModeRaw.isLive: Boolean
    get() = this.getOrElse { ContentMode.NONE }.isLive

val Send2TVPlayerContentModeRaw.isVod: Boolean
    get() = this.getOrElse { ContentMode.NONE }.isVod

val Send2TVPlayerContentModeRaw.isRec: Boolean
    get() = this.getOrElse { ContentMode.NONE }.isRec

val Send2TVPlayerContentModeRaw.isApp: Boolean
    get() = this.getOrElse { ContentMode.NONE }.isApp

val Send2TVPlayerContentModeRaw.isAtv: Boolean
    get() = this.getOrElse { ContentMode.NONE }.isAtv

/**
 * This has the same receiver type as the alias, but an empty Option gives true here, unlike the
 * other mode checks.
 */
val Option<Send2TVPlayerContent.ContentMode>.isNone: Boolean
    get() = this.getOrElse { ContentMode.NONE }.isNone

val Send2TVPlayerContent.ContentMode.isLive: Boolean
    get() = this == ContentMode.LIVE

val Send2TVPlayerContent.ContentMode.isVod: Boolean
    get() = this == ContentMode.VOD

val Send2TVPlayerContent.ContentMode.isRec: Boolean
    get() = this == ContentMode.REC

val Send2TVPlayerContent.ContentMode.isApp: Boolean
    get() = this == ContentMode.APP

val Send2TVPlayerContent.ContentMode.isAtv: Boolean
    get() = this == ContentMode.ATV

val Send2TVPlayerContent.ContentMode.isNone: Boolean
    get() = this == ContentMode.NONE

/**
 * Option.map keeps an empty Option empty and sends each local constant to the API constant of the
 * same name. The when is exhaustive, so a new ContentMode value needs a new branch here.
 */
fun Send2TVPlayerContent.toSend2TVContentMode(): Option<Send2TVContent.ContentMode> =
    this.contentMode.map {
        when (it) {
            ContentMode.LIVE -> Send2TVContent.ContentMode.LIVE
            ContentMode.VOD -> Send2TVContent.ContentMode.VOD
            ContentMode.REC -> Send2TVContent.ContentMode.REC
            ContentMode.APP -> Send2TVContent.ContentMode.APP
            ContentMode.ATV -> Send2TVContent.ContentMode.ATV
            ContentMode.NONE -> Send2TVContent.ContentMode.NONE
        }
    }
