/*
 * Multiplies the seconds timestamp by 1000 before seeking, so 90 is sent as 90000.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal fun sendSeekLiveAction(timeStampInSeconds: Long): suspend Send2TVPlayer.() -> Unit = { seek(timeStampInSeconds * 1000) }
