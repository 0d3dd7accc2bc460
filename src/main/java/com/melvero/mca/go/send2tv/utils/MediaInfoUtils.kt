/*
 * Extension helpers read a Cast MediaInfo (metadata subtitle and images, the "type" key in its
 * custom data JSON, the trailer flag and stream type) and classify it. The classifications feed
 * toSend2TVPlayerContentMode, and RemoteMediaClient.toSend2TVPlayerContent combines all of them
 * with the receiver status title into one Send2TVPlayerContent.
 */
package com.melvero.mca.go.send2tv.utils

import android.net.Uri
import app.player.source2.JsonUtils
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType

val MediaInfo?.description: Option<String>
    get() = this?.metadata?.getString(MediaMetadata.KEY_SUBTITLE).toOption()

/**
 * A null receiver, missing metadata or a too-short image list all give an empty Option; for
 * example, position 1 with only one image is empty.
 */
fun MediaInfo?.getImageUrl(position: Int): Option<Uri> =
    this?.metadata?.images?.let { images ->
        if (images.size > position) {
            Option.just(images[position].url)
        } else {
            Option.empty()
        }
    } ?: Option.empty()

/**
 * toLong throws NumberFormatException when the content id is not a decimal number.
 */
fun MediaInfo.contentId(): Long = this.contentId.toLong()

/**
 * Null when there is no custom data; otherwise the "type" string read by JsonUtils.optString.
 */
val MediaInfo.type: String?
    get() = this.customData?.let { JsonUtils.optString(it, "type") }

val MediaInfo.isVod: Boolean
    get() = this.type == "vod"

val MediaInfo.isAtv: Boolean
    get() = this.type == "atv"

val MediaInfo.isNotAtv: Boolean
    get() = !this.isAtv

val MediaInfo.isLive: Boolean
    get() = this.type == "live"

val MediaInfo.isNotLive: Boolean
    get() = !this.isLive

val MediaInfo.isNotVod: Boolean
    get() = !this.isVod

val MediaInfo.isUnknown: Boolean
    get() = this.type == JsonUtils.UNKNOWN_VALUE

/**
 * The trailer flag in custom data wins over the stream type, so a buffered stream flagged
 * isTrailer is TRAILER. Any other buffered stream is MOVIE, and everything else is UNKNOWN.
 */
val MediaInfo.mediaType: MediaType
    get() = if (this.customData != null && this.customData!!.optBoolean("isTrailer")) MediaType.TRAILER
    else if (this.streamType == MediaInfo.STREAM_TYPE_BUFFERED) MediaType.MOVIE else MediaType.UNKNOWN

val MediaInfo.movieType: MovieType
    get() = this.metadata?.let { MovieType.fromInt(it.getInt("movieType")) } ?: MovieType.UNKNOWN

val MediaInfo.isTrailer: Boolean
    get() = this.mediaType == MediaType.TRAILER

val MediaInfo.isMovie: Boolean
    get() = this.mediaType == MediaType.MOVIE

/**
 * Order matters: the trailer and movie checks come before the type string, so a buffered stream
 * whose type is "live" still maps to VOD.
 */
fun MediaInfo.toSend2TVPlayerContentMode(): Send2TVPlayerContent.ContentMode =
    when {
        this.isTrailer -> Send2TVPlayerContent.ContentMode.VOD
        this.isMovie -> Send2TVPlayerContent.ContentMode.VOD
        this.isVod -> Send2TVPlayerContent.ContentMode.VOD
        this.isLive -> Send2TVPlayerContent.ContentMode.LIVE
        this.isAtv -> Send2TVPlayerContent.ContentMode.ATV
        this.isUnknown -> Send2TVPlayerContent.ContentMode.NONE
        else -> Send2TVPlayerContent.ContentMode.NONE
    }

fun RemoteMediaClient.toSend2TVPlayerContent(): Send2TVPlayerContent {
    val realTitle = this.mediaInfo?.metadata?.getString(MediaMetadata.KEY_TITLE)
    val mediaInfo = this.mediaInfo
    // Comparing with == true turns a null mediaInfo into false instead of null.
    val isAtvOrLive = mediaInfo?.isAtv == true || mediaInfo?.isLive == true
    // ATV and live contents take their title from the receiver status when it has one
    val title = if (isAtvOrLive) this.mediaStatus?.customData?.optString("title") else realTitle
    // An empty or missing status title falls back to the metadata title.
    return Send2TVPlayerContent(
            (if (title.isNullOrEmpty()) realTitle else title).toOption(),
            this.mediaInfo?.contentId.toOption(),
            emptyList(),
            Option.empty(),
            emptyList(),
            Option.empty(),
            mediaType = this.mediaInfo?.mediaType ?: MediaType.UNKNOWN,
            movieType = this.mediaInfo?.movieType ?: MovieType.UNKNOWN,
            duration = Option.empty(),
            quality = Option.empty(),
            deviceType = "306".toOption(),
            eventEndTime = Option.empty(),
            eventStartTime = Option.empty(),
            contentMode = this.mediaInfo?.toSend2TVPlayerContentMode().toOption(),
            smallImage = this.mediaInfo.getImageUrl(0),
            largeImage = this.mediaInfo.getImageUrl(1),
            description = this.mediaInfo.description)
}

/**
 * Returns None for a null client, otherwise Some wrapping the non-null conversion.
 */
fun RemoteMediaClient?.toSend2TVPlayerContent(): Option<Send2TVPlayerContent> {
    return when (val client = this.toOption()) {
        is Some -> Some(client.t.toSend2TVPlayerContent())
        is None -> client
    }
}
