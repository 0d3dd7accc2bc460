/*
 * Launch is a mini player state with content; the observer only updates its title.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

class Launch(miniplayerContent: MiniplayerContent) : MiniPlayerPlayerState(miniplayerContent)
