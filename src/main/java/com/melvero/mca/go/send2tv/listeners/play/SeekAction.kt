/*
 * Player action that seeks to the given position, passed through unchanged.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal fun seekAction(position: Long): suspend Send2TVPlayer.() -> Unit = { seek(position) }
