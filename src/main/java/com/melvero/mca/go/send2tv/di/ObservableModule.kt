package com.melvero.mca.go.send2tv.di

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.player.Player
import com.melvero.mca.go.send2tv.repository.playerState.PlayableContent
import i.c.b.e.b
import i.c.b.e.d_2
import i.c.b.e.e_2
import i.c.b.h.a
import i.c.b.j.c
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 *  Module to configure observables
 */
object ObservableModule : KoinModuleProvider {

    /**
     * The namespaced scheduler for IO processes
     */
    val NAMED_SCHEDULERS_IO: c = i.c.b.j.b.a("NAMED_SCHEDULERS_IO")

    /**
     * The namespaced scheduler for main view
     */
    val NAMED_SCHEDULERS_MAIN: c = i.c.b.j.b.a("NAMED_SCHEDULERS_MAIN")

    /**
     * The namespaced default subject for errors
     */
    val NAMED_SUBJECT_ERROR: c = i.c.b.j.b.a("NAMED_SUBJECT_ERROR")

    /**
     * The namespaced default subject for iterables of send2tvDevices
     */
    val NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE: c = i.c.b.j.b.a("NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE")

    /**
     * The namespaced default subject for player play states
     */
    val NAMED_SUBJECT_PLAYSTATE: c = i.c.b.j.b.a("NAMED_SUBJECT_PLAYSTATE")

    /**
     * The namespaced default subject for playableContent
     */
    val NAMED_SUBJECT_PLAYABLECONTENT: c = i.c.b.j.b.a("NAMED_MUTABLE_PLAYABLECONTENT")

    /**
     * The namespaced default subject for player play states position
     */
    val NAMED_SUBJECT_POSITION: c = i.c.b.j.b.a("NAMED_SUBJECT_POSITION")

    /**
     * The namespaced default subject for player play audio languages
     */
    val NAMED_SUBJECT_AUDIO_LANGUAGE: c = i.c.b.j.b.a("NAMED_SUBJECT_AUDIO_LANGUAGE")

    /**
     * The namespaced default subject for player play audio volume
     */
    val NAMED_SUBJECT_AUDIO_VOLUME: c = i.c.b.j.b.a("NAMED_SUBJECT_AUDIO_VOLUME")

    /**
     * The namespaced default subject for player play states subtitles
     */
    val NAMED_SUBJECT_SUBTITLE: c = i.c.b.j.b.a("NAMED_SUBJECT_SUBTITLE")

    /**
     * The namespaced default subject for command builder updates
     */
    val NAMED_SUBJECT_COMMANDBUILDER: c = i.c.b.j.b.a("NAMED_SUBJECT_COMMANDBUILDER")

    /**
     * The namespaced default subject for option of player updates
     */
    val NAMED_SUBJECT_OPTION_PLAYER: c = i.c.b.j.b.a("NAMED_SUBJECT_OPTION_PLAYER")

    /**
     * The namespaced default subject for option of launcher updates
     */
    val NAMED_SUBJECT_OPTION_LAUNCHER: c = i.c.b.j.b.a("NAMED_SUBJECT_OPTION_LAUNCHER")

    /**
     * The namespaced default subject for option of pairer updates
     */
    val NAMED_OPTION_PAIRER: c = i.c.b.j.b.a("NAMED_OPTION_PAIRER")

    /**
     * Module builder.
     *
     * @return the module
     */
    override fun module(): a = i.c.c.a.a(false, false) { module ->

        // errors
        val errorDefinition = b<Subject<Throwable>>(NAMED_SUBJECT_ERROR, null, Subject::class)
        // A PublishSubject replays nothing, so errors pushed before a subscriber attaches never
        // reach it. Throwables travel here as items, not through onError.
        errorDefinition.a { _, _ -> PublishSubject.create<Throwable>() }
        errorDefinition.a(d_2.Single)
        module.a(errorDefinition, e_2(false, false))

        // playableContent
        val playableContentDefinition = b<Subject<PlayableContent>>(NAMED_SUBJECT_PLAYABLECONTENT, null, Subject::class)
        // Same no-replay rule as errors: playable content pushed before subscription is missed.
        playableContentDefinition.a { _, _ -> PublishSubject.create<PlayableContent>() }
        playableContentDefinition.a(d_2.Single)
        module.a(playableContentDefinition, e_2(false, false))

        // command builder
        val commandBuilderDefinition = b<Subject<CommandBuilder>>(NAMED_SUBJECT_COMMANDBUILDER, null, Subject::class)
        commandBuilderDefinition.a { _, _ -> PublishSubject.create<CommandBuilder>() }
        commandBuilderDefinition.a(d_2.Single)
        module.a(commandBuilderDefinition, e_2(false, false))

        // playState
        val playStateDefinition = b<BehaviorSubject<PlayState>>(NAMED_SUBJECT_PLAYSTATE, null, BehaviorSubject::class)
        // BehaviorSubject hands the latest play state to each new subscriber, so late observers
        // see the current state without waiting for a change.
        playStateDefinition.a { _, _ -> BehaviorSubject.create<PlayState>() }
        playStateDefinition.a(d_2.Single)
        module.a(playStateDefinition, e_2(false, false))

        // position
        val positionDefinition = b<BehaviorSubject<Long>>(NAMED_SUBJECT_POSITION, null, BehaviorSubject::class)
        // Unseeded, so nothing is emitted until the first position is pushed.
        positionDefinition.a { _, _ -> BehaviorSubject.create<Long>() }
        positionDefinition.a(d_2.Single)
        module.a(positionDefinition, e_2(false, false))

        // audio
        val audioVolumeDefinition = b<BehaviorSubject<Int>>(NAMED_SUBJECT_AUDIO_VOLUME, null, BehaviorSubject::class)
        // Volume and language share the element type Int and differ only by qualifier, so the
        // qualifier must be given when either is looked up.
        audioVolumeDefinition.a { _, _ -> BehaviorSubject.create<Int>() }
        audioVolumeDefinition.a(d_2.Single)
        module.a(audioVolumeDefinition, e_2(false, false))
        val audioLanguageDefinition = b<BehaviorSubject<Int>>(NAMED_SUBJECT_AUDIO_LANGUAGE, null, BehaviorSubject::class)
        audioLanguageDefinition.a { _, _ -> BehaviorSubject.create<Int>() }
        audioLanguageDefinition.a(d_2.Single)
        module.a(audioLanguageDefinition, e_2(false, false))

        // Subtitles
        val subtitleDefinition = b<BehaviorSubject<String>>(NAMED_SUBJECT_SUBTITLE, null, BehaviorSubject::class)
        subtitleDefinition.a { _, _ -> BehaviorSubject.create<String>() }
        subtitleDefinition.a(d_2.Single)
        module.a(subtitleDefinition, e_2(false, false))

        //player
        val playerDefinition = b<BehaviorSubject<Option<Player>>>(NAMED_SUBJECT_OPTION_PLAYER, null, BehaviorSubject::class)
        // An absent player is sent as Option.empty() rather than null, since RxJava 2 rejects null
        // items in onNext.
        playerDefinition.a { _, _ -> BehaviorSubject.create<Option<Player>>() }
        playerDefinition.a(d_2.Single)
        module.a(playerDefinition, e_2(false, false))

        //launcher
        val launcherDefinition = b<BehaviorSubject<Option<Launcher>>>(NAMED_SUBJECT_OPTION_LAUNCHER, null, BehaviorSubject::class)
        launcherDefinition.a { _, _ -> BehaviorSubject.create<Option<Launcher>>() }
        launcherDefinition.a(d_2.Single)
        module.a(launcherDefinition, e_2(false, false))

        // pairer
        val pairerDefinition = b<BehaviorSubject<Option<Pairer<*>>>>(NAMED_OPTION_PAIRER, null, BehaviorSubject::class)
        // Seeded with Option.empty() so every subscriber gets a value at once, even before any
        // pairer exists. The other BehaviorSubjects here start without a value, and their
        // subscribers wait for the first onNext.
        pairerDefinition.a { _, _ ->
            BehaviorSubject.create<Option<Pairer<*>>>()
                .apply { onNext(Option.empty()) }
        }
        pairerDefinition.a(d_2.Single)
        module.a(pairerDefinition, e_2(false, false))

        // SCHEDULERS
        val ioSchedulerDefinition = b<Scheduler>(NAMED_SCHEDULERS_IO, null, Scheduler::class)
        // Schedulers.io() returns one shared scheduler, so building this per request does not
        // create new thread pools.
        ioSchedulerDefinition.a { _, _ -> Schedulers.io() }
        ioSchedulerDefinition.a(d_2.Factory)
        module.a(ioSchedulerDefinition, e_2(false, false))
        val mainSchedulerDefinition = b<Scheduler>(NAMED_SCHEDULERS_MAIN, null, Scheduler::class)
        // Observers on this scheduler run on the Android main thread, where view updates must
        // happen.
        mainSchedulerDefinition.a { _, _ -> AndroidSchedulers.mainThread() }
        mainSchedulerDefinition.a(d_2.Factory)
        module.a(mainSchedulerDefinition, e_2(false, false))

        // Device list subject
        val deviceListDefinition = b<Subject<Iterable<Send2TVDevice>>>(NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE, null, Subject::class)
        // Declared as Subject but built as a BehaviorSubject, so a subscriber to the same instance
        // gets the last device list published to it.
        deviceListDefinition.a { _, _ -> BehaviorSubject.create<Iterable<Send2TVDevice>>() }
        deviceListDefinition.a(d_2.Factory)
        module.a(deviceListDefinition, e_2(false, false))
    }
}
