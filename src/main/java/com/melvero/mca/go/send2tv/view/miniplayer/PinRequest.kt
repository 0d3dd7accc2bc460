/*
 * PinRequest is a state that carries the remote type, which picks the PIN subtitle's color.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

import com.melvero.mca.go.send2tv.api.discover.RemoteType

class PinRequest(
    miniplayerContent: MiniplayerContent = MiniplayerContent(),
    val remoteType: RemoteType
) : MiniPlayerPlayerState(miniplayerContent)
