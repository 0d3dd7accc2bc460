/*
 * Two callbacks: send local content to the remote, or load remote content.
 */
package com.melvero.mca.go.send2tv.player

interface Send2TVPlayerListener {
    fun onSend2TVSendContentToRemote()

    fun onSend2TVUpdatePlayerWithRemoteContent()
}
