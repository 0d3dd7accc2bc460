package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

class LaunchLiveAction(val position: Long?, val channelId: String) {

    /**
     * Run goToLive action
     *
     * @param player   player instance
     */
    suspend fun run(player: Send2TVPlayer) {

        // Without a position, or when the positioned call yields nothing, go to live with the default position
        val response = position?.run { player.goToLive(channelId, this * 1000) }
        // Position is multiplied by 1000 first, e.g. 90 becomes 90000; goToLive may run twice.
        response ?: player.goToLive(channelId)
    }
}
