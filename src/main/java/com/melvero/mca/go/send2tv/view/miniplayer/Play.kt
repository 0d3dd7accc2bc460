/*
 * Play is a mini player state; the layout renders it with the play icon.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

class Play(miniplayerContent: MiniplayerContent) : MiniPlayerPlayerState(miniplayerContent)
