/*
 * Exposes player state streams by looking up shared Observables in Koin by name. Play state and
 * content are fetched lazily on first read and mapped to Option values. Position, audio, volume
 * and subtitle streams are injected and passed through unchanged.
 */
package com.melvero.mca.go.send2tv.repository.playerState

import arrow.core.Option
import arrow.core.toOption

import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.repository.utils.toSend2TVContent

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

import io.reactivex.Observable

class Send2TVPlayerStateImpl : KoinComponent, Send2TVPlayerState {

    override val state : Observable<Option<PlayState>> by lazy {
        // Each PlayState is wrapped via toOption. The named lookup runs on first read, so Koin
        // must provide it by then.
        get<Observable<PlayState>>(ObservableModule.NAMED_SUBJECT_PLAYSTATE).map { it.toOption() }
    }

    override val content: Observable<Option<Send2TVContent>> by lazy {
        // toSend2TVContent maps each PlayableContent to an Option.
        get<Observable<PlayableContent>>(ObservableModule.NAMED_SUBJECT_PLAYABLECONTENT).map { it.toSend2TVContent() }
    }

    override val position : Observable<Long> by inject(ObservableModule.NAMED_SUBJECT_POSITION)

    override val audioLanguage : Observable<String> by inject(ObservableModule.NAMED_SUBJECT_AUDIO_LANGUAGE)

    override val audioVolume : Observable<Int> by inject(ObservableModule.NAMED_SUBJECT_AUDIO_VOLUME)

    override val subtitle : Observable<String> by inject(ObservableModule.NAMED_SUBJECT_SUBTITLE)
}
