/*
 * Suspending helper that forwards a channel id to the player's start-over call.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal suspend fun startOverOnPlayer(player: Send2TVPlayer, channelId: String) {
	player.startOver(channelId)
}
