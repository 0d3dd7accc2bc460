package com.melvero.mca.go.send2tv.player

import android.net.Uri
import arrow.core.Option
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType

/**
 * Absent values are Option.empty() rather than null. Only the lists, position, media and movie
 * types, images and description have defaults; every other field must be passed explicitly.
 */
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
     * NONE is a mode of its own, distinct from an empty contentMode.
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
