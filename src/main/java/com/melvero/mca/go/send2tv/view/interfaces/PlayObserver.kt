/*
 * Follows the player's content and play state, and writes each new emission into the implementer's
 * properties before calling the callback. Because of that order, the stored value already matches
 * the value the callback receives. Each method opens its own subscription and gives the shared
 * disposables to subscribeOnIo.
 */
package com.melvero.mca.go.send2tv.view.interfaces

import app.rx.subscribeOnIo
import arrow.core.Option
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent

interface PlayObserver : CompositeObservableContainer {

    val send2TVPlay: Send2TVPlay

    var playState: Option<PlayState>

    var content: Option<Send2TVPlayerContent>

    fun observePlayerContent(block: (Option<Send2TVPlayerContent>) -> Unit) {
        send2TVPlay.playerContent
                .subscribeOnIo(disposables) { content ->
                    this.content = content
                    // content is assigned first, so code run inside block reads the new value
                    // through this.content.
                    block.invoke(content)
                }
    }

    fun observePlayerState(block: (Option<PlayState>) -> Unit) {
        send2TVPlay.playerState
                .subscribeOnIo(disposables) { state ->
                    playState = state
                    // playState is updated before the callback runs, in the same way as content.
                    block.invoke(state)
                }
    }

}
