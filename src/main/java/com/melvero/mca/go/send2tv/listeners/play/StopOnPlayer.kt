/*
 * Suspending helper that asks the given player to stop playback.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal suspend fun stopOnPlayer(player: Send2TVPlayer) {
	player.stop()
}
