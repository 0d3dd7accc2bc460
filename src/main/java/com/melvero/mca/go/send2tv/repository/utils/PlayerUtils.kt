/*
 * Maps repository player content to the API's Send2TVContent. Each field is copied across, and the
 * optional content-mode text is converted to the enum by toContentMode.
 */
package com.melvero.mca.go.send2tv.repository.utils

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption

import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.repository.playerState.PlayableContent

/**
 * Matching is exact and case-sensitive on the enum name. Any unknown string, such as a lower-cased
 * name, falls back to NONE.
 */
internal fun String.toContentMode() : Send2TVContent.ContentMode {
    return Send2TVContent.ContentMode.values().firstOrNull { it.name == this }
        ?: Send2TVContent.ContentMode.NONE
}

internal fun PlayableContent.toSend2TVContent(): Option<Send2TVContent> {
    val contentModeOption = this.contentMode
    // An absent mode stays None rather than becoming NONE, so a missing mode stays distinct from
    // an unrecognised one.
    val contentMode = when (contentModeOption) {
        is None -> None
        is Some -> Some(contentModeOption.t.toContentMode())
    }

    // toOption wraps a freshly built object, so the result here is always Some.
    return Send2TVContent(
        this.title,
        this.content,
        this.audioList,
        this.activeAudio,
        this.currentPosition,
        this.subtitleList,
        this.activeSubtitle,
        this.isTrailer,
        this.duration,
        this.quality,
        this.deviceType,
        this.eventEndTime,
        this.eventStartTime,
        contentMode
    ).toOption()
}
