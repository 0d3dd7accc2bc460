/*
 * Registers the shared reactive channels and thread schedulers of the send-to-TV code in a Koin
 * module, and each one is looked up by one of the string qualifiers declared above together with
 * its declared type (Subject, BehaviorSubject or Scheduler). Every entry is built by hand in three
 * steps: set a creation lambda, set a kind, then call declareDefinition, and only a declared
 * definition can be resolved. Single entries hand the same subject to every class that asks for
 * that qualifier, so one class can push values with onNext while another subscribes to the same
 * instance.
 */
package com.melvero.mca.go.send2tv.di

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.player.Player
import com.melvero.mca.go.send2tv.repository.playerState.PlayableContent
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.dsl.module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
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
    val NAMED_SCHEDULERS_IO: StringQualifier = named("NAMED_SCHEDULERS_IO")

    /**
     * The namespaced scheduler for main view
     */
    val NAMED_SCHEDULERS_MAIN: StringQualifier = named("NAMED_SCHEDULERS_MAIN")

    /**
     * The namespaced default subject for errors
     */
    val NAMED_SUBJECT_ERROR: StringQualifier = named("NAMED_SUBJECT_ERROR")

    /**
     * The namespaced default subject for iterables of send2tvDevices
     */
    val NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE: StringQualifier = named("NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE")

    /**
     * The namespaced default subject for player play states
     */
    val NAMED_SUBJECT_PLAYSTATE: StringQualifier = named("NAMED_SUBJECT_PLAYSTATE")

    /**
     * The namespaced default subject for playableContent
     */
    val NAMED_SUBJECT_PLAYABLECONTENT: StringQualifier = named("NAMED_MUTABLE_PLAYABLECONTENT")

    /**
     * The namespaced default subject for player play states position
     */
    val NAMED_SUBJECT_POSITION: StringQualifier = named("NAMED_SUBJECT_POSITION")

    /**
     * The namespaced default subject for player play audio languages
     */
    val NAMED_SUBJECT_AUDIO_LANGUAGE: StringQualifier = named("NAMED_SUBJECT_AUDIO_LANGUAGE")

    /**
     * The namespaced default subject for player play audio volume
     */
    val NAMED_SUBJECT_AUDIO_VOLUME: StringQualifier = named("NAMED_SUBJECT_AUDIO_VOLUME")

    /**
     * The namespaced default subject for player play states subtitles
     */
    val NAMED_SUBJECT_SUBTITLE: StringQualifier = named("NAMED_SUBJECT_SUBTITLE")

    /**
     * The namespaced default subject for command builder updates
     */
    val NAMED_SUBJECT_COMMANDBUILDER: StringQualifier = named("NAMED_SUBJECT_COMMANDBUILDER")

    /**
     * The namespaced default subject for option of player updates
     */
    val NAMED_SUBJECT_OPTION_PLAYER: StringQualifier = named("NAMED_SUBJECT_OPTION_PLAYER")

    /**
     * The namespaced default subject for option of launcher updates
     */
    val NAMED_SUBJECT_OPTION_LAUNCHER: StringQualifier = named("NAMED_SUBJECT_OPTION_LAUNCHER")

    /**
     * The namespaced default subject for option of pairer updates
     */
    val NAMED_OPTION_PAIRER: StringQualifier = named("NAMED_OPTION_PAIRER")

    /**
     * Module builder.
     *
     * @return the module
     */
    override fun module(): Module = module(false, false) {

        // errors
        val errorDefinition = BeanDefinition<Subject<Throwable>>(NAMED_SUBJECT_ERROR, null, Subject::class)
        // PublishSubject keeps no history, so an error emitted before a subscriber attaches is
        // never delivered to that subscriber.
        errorDefinition.definition = { _ -> PublishSubject.create<Throwable>() }
        // Single makes Koin run the lambda once, on the first request, and return that same
        // instance to every later request.
        errorDefinition.kind = Kind.Single
        // The options mean the subject is not created at start and does not override another
        // definition, so it is built lazily on first lookup.
        declareDefinition(errorDefinition, Options(false, false))

        // playableContent
        val playableContentDefinition = BeanDefinition<Subject<PlayableContent>>(NAMED_SUBJECT_PLAYABLECONTENT, null, Subject::class)
        // Playable content is pushed as events, so a subscriber that attaches late does not see
        // content sent before it subscribed.
        playableContentDefinition.definition = { _ -> PublishSubject.create<PlayableContent>() }
        playableContentDefinition.kind = Kind.Single
        declareDefinition(playableContentDefinition, Options(false, false))

        // command builder
        val commandBuilderDefinition = BeanDefinition<Subject<CommandBuilder>>(NAMED_SUBJECT_COMMANDBUILDER, null, Subject::class)
        // Command builders are likewise passed as events with no replay.
        commandBuilderDefinition.definition = { _ -> PublishSubject.create<CommandBuilder>() }
        commandBuilderDefinition.kind = Kind.Single
        declareDefinition(commandBuilderDefinition, Options(false, false))

        // playState
        val playStateDefinition = BeanDefinition<BehaviorSubject<PlayState>>(NAMED_SUBJECT_PLAYSTATE, null, BehaviorSubject::class)
        // BehaviorSubject replays its latest value to each new subscriber, so a screen that
        // attaches later still gets the current play state. Before the first onNext it emits
        // nothing.
        playStateDefinition.definition = { _ -> BehaviorSubject.create<PlayState>() }
        playStateDefinition.kind = Kind.Single
        declareDefinition(playStateDefinition, Options(false, false))

        // position
        val positionDefinition = BeanDefinition<BehaviorSubject<Long>>(NAMED_SUBJECT_POSITION, null, BehaviorSubject::class)
        // The last reported position is kept the same way and delivered at once on subscribe.
        positionDefinition.definition = { _ -> BehaviorSubject.create<Long>() }
        positionDefinition.kind = Kind.Single
        declareDefinition(positionDefinition, Options(false, false))

        // audio
        val audioVolumeDefinition = BeanDefinition<BehaviorSubject<Int>>(NAMED_SUBJECT_AUDIO_VOLUME, null, BehaviorSubject::class)
        // Volume and audio language share the element type BehaviorSubject<Int>, so only the
        // qualifier tells the two apart when they are injected.
        audioVolumeDefinition.definition = { _ -> BehaviorSubject.create<Int>() }
        audioVolumeDefinition.kind = Kind.Single
        declareDefinition(audioVolumeDefinition, Options(false, false))
        val audioLanguageDefinition = BeanDefinition<BehaviorSubject<Int>>(NAMED_SUBJECT_AUDIO_LANGUAGE, null, BehaviorSubject::class)
        audioLanguageDefinition.definition = { _ -> BehaviorSubject.create<Int>() }
        audioLanguageDefinition.kind = Kind.Single
        declareDefinition(audioLanguageDefinition, Options(false, false))

        // Subtitles
        val subtitleDefinition = BeanDefinition<BehaviorSubject<String>>(NAMED_SUBJECT_SUBTITLE, null, BehaviorSubject::class)
        // The latest subtitle string is replayed to new subscribers.
        subtitleDefinition.definition = { _ -> BehaviorSubject.create<String>() }
        subtitleDefinition.kind = Kind.Single
        declareDefinition(subtitleDefinition, Options(false, false))

        //player
        val playerDefinition = BeanDefinition<BehaviorSubject<Option<Player>>>(NAMED_SUBJECT_OPTION_PLAYER, null, BehaviorSubject::class)
        // Wrapping the player in Option lets "no player" travel as a value, because RxJava 2
        // subjects reject null in onNext.
        playerDefinition.definition = { _ -> BehaviorSubject.create<Option<Player>>() }
        playerDefinition.kind = Kind.Single
        declareDefinition(playerDefinition, Options(false, false))

        //launcher
        val launcherDefinition = BeanDefinition<BehaviorSubject<Option<Launcher>>>(NAMED_SUBJECT_OPTION_LAUNCHER, null, BehaviorSubject::class)
        // The launcher subject has no starting value, so subscribers receive nothing until
        // something first publishes an Option.
        launcherDefinition.definition = { _ -> BehaviorSubject.create<Option<Launcher>>() }
        launcherDefinition.kind = Kind.Single
        declareDefinition(launcherDefinition, Options(false, false))

        // pairer
        val pairerDefinition = BeanDefinition<BehaviorSubject<Option<Pairer<*>>>>(NAMED_OPTION_PAIRER, null, BehaviorSubject::class)
        // Unlike the player and launcher subjects, this one is seeded with an empty Option inside
        // the lambda, so its first subscriber gets "no pairer" right away instead of waiting. The
        // star projection lets it hold a pairer of any type argument.
        pairerDefinition.definition = { _ ->
            BehaviorSubject.create<Option<Pairer<*>>>()
                .apply { onNext(Option.empty()) }
        }
        pairerDefinition.kind = Kind.Single
        declareDefinition(pairerDefinition, Options(false, false))

        // SCHEDULERS
        val ioSchedulerDefinition = BeanDefinition<Scheduler>(NAMED_SCHEDULERS_IO, null, Scheduler::class)
        // Factory makes Koin run the lambda on every request, but Schedulers.io() returns RxJava's
        // shared IO scheduler, so all callers still use the same thread pool.
        ioSchedulerDefinition.definition = { _ -> Schedulers.io() }
        ioSchedulerDefinition.kind = Kind.Factory
        declareDefinition(ioSchedulerDefinition, Options(false, false))
        val mainSchedulerDefinition = BeanDefinition<Scheduler>(NAMED_SCHEDULERS_MAIN, null, Scheduler::class)
        // AndroidSchedulers.mainThread() schedules work on the Android main looper, which is where
        // view updates have to run.
        mainSchedulerDefinition.definition = { _ -> AndroidSchedulers.mainThread() }
        mainSchedulerDefinition.kind = Kind.Factory
        declareDefinition(mainSchedulerDefinition, Options(false, false))

        // Device list subject
        val deviceListDefinition = BeanDefinition<Subject<Iterable<Send2TVDevice>>>(NAMED_SUBJECT_ITERABLE_SEND2TVDEVICE, null, Subject::class)
        // The entry is typed as a plain Subject although a BehaviorSubject is created, so callers
        // see only the Subject API while subscribers still receive the latest device list.
        deviceListDefinition.definition = { _ -> BehaviorSubject.create<Iterable<Send2TVDevice>>() }
        // Factory kind means each request runs the lambda again and returns a new BehaviorSubject.
        deviceListDefinition.kind = Kind.Factory
        declareDefinition(deviceListDefinition, Options(false, false))
    }
}
