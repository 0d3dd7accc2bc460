/*
 * Lists the player's states and gives one boolean shortcut for each state.
 */
package com.melvero.mca.go.send2tv.api.playerState

enum class PlayState {
    PLAYING, PAUSED, STOPPED, LOADING, PIN_REQUEST
}

/**
 * Each property compares against exactly one constant.
 */
val PlayState.isPlaying: Boolean get() = this == PlayState.PLAYING
val PlayState.isPaused: Boolean get() = this == PlayState.PAUSED
val PlayState.isStopped: Boolean get() = this == PlayState.STOPPED
val PlayState.isLoading: Boolean get() = this == PlayState.LOADING
val PlayState.isPinRequest: Boolean get() = this == PlayState.PIN_REQUEST
