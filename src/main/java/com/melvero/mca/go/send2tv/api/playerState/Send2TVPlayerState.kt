package com.melvero.mca.go.send2tv.api.playerState

import arrow.core.Option

import io.reactivex.Observable

/**
 * PlayStateContent interface.
 * This interface defines all the info we need about a content playing on a video player
 */
interface Send2TVPlayerState {
    /**
     * Get the current state of the player
     * @return Observable
     */
    val state: Observable<Option<PlayState>>

    /**
     * Get the current volume of the player
     * @return Observable
     */
    val audioVolume: Observable<Int>

    /**
     * Get the current position of the player
     * @return Observable
     */
    val position: Observable<Long>

    /**
     * Get the current content of the player
     * @return Observable
     */
    val content: Observable<Option<Send2TVContent>>

    /**
     * Get the current audio language of the player
     * @return Observable
     */
    val audioLanguage: Observable<String>

    /**
     * Get the current subtitle user selection
     * @return Observable
     */
    val subtitle: Observable<String>
}
