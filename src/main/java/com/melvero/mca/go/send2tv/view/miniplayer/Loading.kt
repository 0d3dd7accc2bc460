/*
 * Loading is a mini player state; it defaults to empty content when none is given.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

class Loading(miniplayerContent: MiniplayerContent = MiniplayerContent()) :
    MiniPlayerPlayerState(miniplayerContent)
