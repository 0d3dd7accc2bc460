/*
 * Holds an immutable snapshot of the Graphene player state. Every field is an Option that defaults
 * to empty, so a partial report can leave any field unset. The isError extension reads the error
 * field to decide whether the snapshot reports a failure.
 */
package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

import arrow.core.Option
import com.melvero.mca.go.send2tv.utils.isBlankOrEmpty

/**
 * An empty Option means the value was not reported, which is distinct from a present value such as
 * false or zero. Use copy to change single fields.
 */
data class GrapheneState(val accountId: Option<String> = Option.empty(),
                         val contentMode: Option<GrapheneContentMode> = Option.empty(),
                         val currentContent: Option<String> = Option.empty(),
                         val liveEventStart: Option<Long> = Option.empty(),
                         val liveEventEnd: Option<Long> = Option.empty(),
                         val contentTitle: Option<String> = Option.empty(),
                         val contentQuality: Option<GrapheneContentQuality> = Option.empty(),
                         val contentDuration: Option<Long> = Option.empty(),
                         val currentPosition: Option<Long> = Option.empty(),
                         val subtitleList: Option<List<String>> = Option.empty(),
                         val currentSubtitle: Option<String> = Option.empty(),
                         val audioList: Option<List<String>> = Option.empty(),
                         val currentAudio: Option<String> = Option.empty(),
                         val isTrailer: Option<Boolean> = Option.empty(),
                         val volume: Option<Int> = Option.empty(),
                         val availableSpeed: Option<List<String>> = Option.empty(),
                         val currentSpeed: Option<String> = Option.empty(),
                         val error: Option<String> = Option.empty(),
                         val deviceType: Option<String> = Option.empty(),
                         val enabled: Option<Boolean> = Option.empty(),
                         val buffering: Option<Boolean> = Option.empty(),
                         val isRequestingPIN: Option<Boolean> = Option.empty())

/**
 * Returns false when error is empty. When error is present, it returns the negation of
 * isBlankOrEmpty on the text, so Some("timeout") gives true.
 */
fun GrapheneState.isError() =
    this@isError.error.fold({ false }, { !it.isBlankOrEmpty })
