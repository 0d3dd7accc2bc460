package com.melvero.mca.go.send2tv.repository.playerState

import arrow.core.Option

/**
 * DTO with PlayableContent information
 */
data class PlayableContent (
        val title: Option<String>,
        val content: Option<String>,
        val audioList: List<String> = listOf(),
        val activeAudio: Option<String>,
        val subtitleList: List<String> = listOf(),
        val activeSubtitle: Option<String>,
        val currentPosition: Option<Long> = Option.empty(),
        val isTrailer: Boolean,
        val duration: Option<Long>,
        val quality: Option<String>,
        val deviceType: Option<String>,
        val eventEndTime: Option<Long>,
        val eventStartTime: Option<Long>,
        val contentMode: Option<String>)
