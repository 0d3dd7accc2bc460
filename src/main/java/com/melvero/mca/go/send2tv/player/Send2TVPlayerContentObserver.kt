/*
 * Declares a paired start/stop contract for observing player content.
 */
package com.melvero.mca.go.send2tv.player

interface Send2TVPlayerContentObserver {
    fun startObserving()
    fun stopObserving()
}
