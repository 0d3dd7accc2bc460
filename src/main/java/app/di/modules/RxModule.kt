/*
 * Registers Koin bindings for RxJava schedulers, a per-injection CompositeDisposable, and five
 * app-wide BehaviorSubjects holding player state, content, volume and position wrapped in Option.
 * Any producer and consumer that inject with the same qualifier share one subject, so a value
 * pushed by one reaches every subscriber.
 */
package app.di.modules

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

object RxModule : ModuleProvider {

    val ioSchedulerQualifier: Qualifier = named("NAMED_SCHEDULER_IO")
    val mainSchedulerQualifier: Qualifier = named("NAMED_SCHEDULER_MAIN")

    val playStateQualifier: Qualifier = named("NAMED_BEHAVIOUR_PLAYSTATE")
    val contentQualifier: Qualifier = named("NAMED_BEHAVIOUR_CONTENT")
    val volumeQualifier: Qualifier = named("NAMED_BEHAVIOUR_VOLUME")
    val positionQualifier: Qualifier = named("NAMED_BEHAVIOUR_POSITION")
    val volumeAppQualifier: Qualifier = named("NAMED_BEHAVIOUR_VOLUME_APP")

    override fun module(): Module = module {
        // Schedulers.io() and mainThread() return shared schedulers, so factory here hands out the
        // same pools rather than creating new ones.
        factory(ioSchedulerQualifier) { Schedulers.io() }
        factory(mainSchedulerQualifier) { AndroidSchedulers.mainThread() }
        // Unqualified and a factory, so each consumer gets its own CompositeDisposable, and
        // clearing it disposes only that consumer's subscriptions.
        factory { CompositeDisposable() }
        // single keeps one subject per qualifier for the container's lifetime; BehaviorSubject
        // replays its latest item to each new subscriber, and Option lets an absent value be
        // pushed explicitly.
        single(playStateQualifier) { BehaviorSubject.create<Option<PlayState>>() }
        single(contentQualifier) { BehaviorSubject.create<Option<Send2TVPlayerContent>>() }
        single(volumeQualifier) { BehaviorSubject.create<Option<Int>>() }
        single(positionQualifier) { BehaviorSubject.create<Option<Long>>() }
        // Same type as the volume subject, so only the qualifier keeps these two streams apart;
        // injecting with the wrong qualifier reads the other stream without any error.
        single(volumeAppQualifier) { BehaviorSubject.create<Option<Int>>() }
    }
}
