/*
 * Pause is a mini player state; the layout renders it with the pause icon.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

class Pause(miniplayerContent: MiniplayerContent) : MiniPlayerPlayerState(miniplayerContent)
