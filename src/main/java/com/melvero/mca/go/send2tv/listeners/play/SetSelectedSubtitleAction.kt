package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

// "zxx" (no linguistic content) is sent as an empty key, which turns subtitles off
internal fun setSelectedSubtitleAction(subtitleKey: String): suspend Send2TVPlayer.() -> Unit = { setSubtitle(if (subtitleKey == "zxx") "" else subtitleKey) }
