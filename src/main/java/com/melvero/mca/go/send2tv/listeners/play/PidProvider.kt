/*
 * Stateless supplier function returning the same constant string on each call.
 */
package com.melvero.mca.go.send2tv.listeners.play

internal object PidProvider : () -> String {
    override fun invoke(): String {
        return ""
    }
}
