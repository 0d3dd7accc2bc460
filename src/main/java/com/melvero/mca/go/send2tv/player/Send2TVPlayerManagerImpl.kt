package com.melvero.mca.go.send2tv.player

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.KoinComponent

/**
 * Helper class to apply send2tv logic when a remote is used.
 */
class Send2TVPlayerManagerImpl : Send2TVPlayerManager,
    KoinComponent,
    CoroutineScope by CoroutineScope(Dispatchers.Main) {

    private var listener: Send2TVPlayerListener? = null
    /**
     * Starts true, so the first remote update sends the listener's content to the remote.
     */
    private var isListenerContentPriorityForSend2TV: Boolean = true

    /**
     * A player priority (who takes the content: the listener or the remote) is established when the
     * remote changes ([Send2TVPlayerManager.onContentUpdatedInRemote] is called).
     * The [Send2TVPlayerManager.forceUpdate] is called to reset the priority to false. The listener
     * prioritizes the updated content from the remote to the local content.
     */
    override fun forceUpdate() {
        // After this call, the next remote update refreshes the player instead of sending local
        // content.
        isListenerContentPriorityForSend2TV = false
    }

    /**
     * Actions when the remote content has been updated.
     */
    override fun onContentUpdatedInRemote() {
        Log.d(TAG, "[onContentUpdatedInRemote] $isListenerContentPriorityForSend2TV")
        // With no listener the update is ignored, and the priority stays as it was.
        if (listener != null) {
            when {
                // Only send the listener content to the remote when it is consumed once
                isListenerContentPriorityForSend2TV -> {
                    // The flag is cleared after one send, so later updates pull the remote content
                    // instead.
                    listener?.onSend2TVSendContentToRemote().also {
                        isListenerContentPriorityForSend2TV = false
                    }
                }
                else -> listener?.onSend2TVUpdatePlayerWithRemoteContent()
            }
        }
    }

    /**
     * Register a [Send2TVPlayerListener] listener.
     */
    override fun registerListener(listener: Send2TVPlayerListener) {
        Log.d(TAG, "[registerListener] $listener")
        this.listener = listener
    }

    /**
     * Unregister a [Send2TVPlayerListener] listener.
     */
    override fun unregisterListener() {
        Log.d(TAG, "[unregisterListener] $listener")
        listener = null
    }

    override fun clear() {
        Log.d(TAG, "[clear] $isListenerContentPriorityForSend2TV")
        unregisterListener()
        // Restores the initial priority, so the next registered listener sends its own content
        // first.
        isListenerContentPriorityForSend2TV = true
    }

    companion object {
        @JvmField
        val TAG: String = Send2TVPlayerManagerImpl::class.java.simpleName
    }
}
