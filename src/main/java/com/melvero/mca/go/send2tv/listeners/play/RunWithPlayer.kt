/*
 * Fetches the player from the given TV and runs the supplied action block with that player as
 * receiver, suspending until the block finishes.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import kotlinx.coroutines.CoroutineScope

internal suspend fun Send2TVPlayImplSTB.runWithPlayer(tv: Send2TV, scope: CoroutineScope, block: suspend Send2TVPlayer.() -> (Unit)) {
    val player: Send2TVPlayer = tv.getPlayer()
    block(player)
}
