/*
 * Extends the custom player with RxJava streams of state, position, volume and content, each
 * emitting an Option so an absent value arrives as empty.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import io.reactivex.Observable

interface Send2TVPlay: Send2TVCustomPlayer {

    val playerState: Observable<Option<PlayState>>
    val playerPosition: Observable<Option<Long>>
    val playerVolume: Observable<Option<Int>>
    val playerContent: Observable<Option<Send2TVPlayerContent>>

}
