/*
 * A snapshot of what the target is playing; optional fields use Option, and the audio and subtitle
 * lists default to empty.
 */
package com.melvero.mca.go.send2tv.api.playerState

import arrow.core.Option

data class Send2TVContent(
    val title: Option<String>,
    val content: Option<String>,
    val audioList: List<String> = emptyList(),
    val currentAudio: Option<String>,
    val currentPosition: Option<Long>,
    val subtitleList: List<String> = emptyList(),
    val currentSubtitle: Option<String>,
    val isTrailer: Boolean,
    val duration: Option<Long>,
    val quality: Option<String>,
    val deviceType: Option<String>,
    val eventEndTime: Option<Long>,
    val eventStartTime: Option<Long>,
    val contentMode: Option<ContentMode>
) {
    /**
     * The kind of content being shown, held as an Option so it may be absent.
     */
    enum class ContentMode {
        LIVE, VOD, REC, APP, ATV, NONE
    }
}
