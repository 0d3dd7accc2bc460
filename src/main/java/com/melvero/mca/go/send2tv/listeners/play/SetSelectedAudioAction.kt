/*
 * Player action that selects the audio track identified by audioKey.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal fun setSelectedAudioAction(audioKey: String): suspend Send2TVPlayer.() -> Unit = { setAudio(audioKey) }
