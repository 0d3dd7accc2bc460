/*
 * Player action, run with a player as receiver, that calls play().
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal val playAction: suspend Send2TVPlayer.() -> Unit = { play() }
