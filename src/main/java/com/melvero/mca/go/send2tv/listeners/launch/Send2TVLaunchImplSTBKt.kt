@file:JvmName("Send2TVLaunchImplSTBKt")

package com.melvero.mca.go.send2tv.listeners.launch

import app.util.secondsToMillis
import app.gvp.util.ListStringUtils
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.google.android.gms.cast.MediaInfo
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchLive
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchVOD
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.gvpclient.model.type.MovieType
import org.json.JSONObject

internal fun Option<MediaInfo>.getMediaInfo(): MediaInfo? = orNull()

fun Option<JSONObject>.getJSONObject(): JSONObject? = orNull()

fun Option<MediaInfo>.getChannelId(): String {

    // A missing or non-numeric contentId becomes 0.
    val id = with(getMediaInfo()) {
        this?.contentId?.toLongOrNull() ?: 0L
    }

    return ListStringUtils.toLchId(id) ?: ""
}

fun Option<MediaInfo>.getContentId(movieType: MovieType): String {

    val id = with(getMediaInfo()) {
        this?.contentId?.toLongOrNull() ?: 0L
    }

    return ListStringUtils.toProductKey(id, movieType) ?: ""
}

/**
 * A missing metadata object gives 0, which is passed to MovieType.fromInt.
 */
fun Option<MediaInfo>.getMediaType(): MovieType = with(getMediaInfo()) {
    this?.metadata?.getInt("movieType") ?: 0
}.run { MovieType.fromInt(this) }

/**
 * An absent time means starting at 0.
 */
fun Option<Long>.getTime(): Long = getOrElse({0L}).toLong()

internal fun Send2TVLaunchParamsBuilder.toLaunchBuilder(): CommandBuilder {
    // Live is checked before VOD; custom data matching neither throws.
    return when {
        customData.isLive() -> LaunchLive().apply {
                                setChannelId(mediaInfo.getChannelId())
                                // Live start is sent in milliseconds (90 becomes 90000), while VOD
                                // start below is sent unconverted.
                                setStart(time.getTime().secondsToMillis())
                            }
        customData.isVod() -> LaunchVOD().apply {
                                setContentlId(mediaInfo.getContentId(mediaInfo.getMediaType()))
                                setIsTrailer(customData.isTrailer())
                                setStart(time.getTime())
                                // The parental pin is set only when one is present.
                                pinCode.run {
                                    when {
                                        nonEmpty() -> setParentalPin((this as Some<String>).t)
                                        else -> {}
                                    }
                                }
                            }
        else -> throw NoClassDefFoundError("No valid ContentLauncher defined")
    }
}
