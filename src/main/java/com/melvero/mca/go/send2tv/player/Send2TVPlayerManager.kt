/*
 * Routes remote content updates to a single registered listener; clear also unregisters it.
 */
package com.melvero.mca.go.send2tv.player

interface Send2TVPlayerManager {
    fun forceUpdate()

    fun onContentUpdatedInRemote()

    fun registerListener(listener: Send2TVPlayerListener)

    fun unregisterListener()

    fun clear()
}
