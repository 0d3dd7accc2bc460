/*
 * Function that always returns a fixed -1 as the player duration.
 */
package com.melvero.mca.go.send2tv.listeners.play

internal object DefaultPlayerDuration : Function0<Long> {
    override fun invoke(): Long = -1L
}
