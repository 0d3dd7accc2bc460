/*
 * Starts and stops cast listening through the injected CastManager and attaches the injected media
 * listener to the current session's remote media client. Unregistering undoes registration in
 * reverse order, and clear resets CastManager through its static reset.
 */
package com.melvero.mca.go.send2tv.listeners

import com.melvero.mca.go.send2tv.LoggerSend2TV
import app.cast.CastManager
import org.koin.core.KoinComponent
import org.koin.core.inject

class Send2TVConfigurationImpl : Send2TVConfiguration, LoggerSend2TV, KoinComponent {

    private val TAG: String = javaClass.simpleName

    private val castManager by inject<CastManager>()
    private val castMediaListener by inject<Send2TVCastRemoteMediaClientListener>()

    override fun registerListeners() {
        castManager.startListening()
        // The callback is attached only if a cast session with a remote media client exists at
        // call time; otherwise nothing is attached.
        castManager.castSession?.remoteMediaClient?.registerCallback(castMediaListener)
    }

    override fun unRegisterListeners() {
        castManager.castSession?.remoteMediaClient?.unregisterCallback(castMediaListener)
        castManager.stopListening()
    }

    override fun clear() {
        CastManager.reset()
    }
}
