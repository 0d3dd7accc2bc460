/*
 * The sealed base holds mutable content, and the layout renders states by their subtype.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

sealed class MiniPlayerPlayerState(var miniplayerContent: MiniplayerContent)
