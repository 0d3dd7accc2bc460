package com.melvero.mca.go.send2tv.player

import app.d2p.events.BaseNavigator
import app.di.modules.RxModule
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.concurrent.TimeUnit

/**
 * Implementation of [Send2TVPlayerContentObserver].
 */
class Send2TVPlayerContentObserverImpl : Send2TVPlayerContentObserver, KoinComponent {

    private var disposable: Disposable? = null

    /*
     * Dependency Injection.
     */
    private val observablePlayerContent: Observable<Option<Send2TVPlayerContent>> by inject(
        RxModule.contentQualifier
    )

    private val send2tvPlay: Send2TVPlay by inject()
    /*
     * End Dependency Injection
     */

    override fun startObserving() {
        // Disposes any earlier subscription first, so calling start twice never leaves two
        // subscriptions running.
        stopObserving()
        disposable = observablePlayerContent
            .observeOn(getKoin().get<Scheduler>(RxModule.ioSchedulerQualifier))
            .throttleLast(SEND2TV_SHOW_EMPTY_STATE_INTERVAL, TimeUnit.SECONDS)
            .subscribe({
                // Show the empty state if the remote is an STB and there is no player content
                if (send2tvPlay.remoteType.isSTB && it.isEmpty()) {
                    BaseNavigator.showEmptyState()
                }
            })
    }

    override fun stopObserving() {
        // Disposing an already disposed subscription does nothing, so calling stop twice is
        // harmless.
        disposable?.dispose()
    }

    companion object {
        @JvmField
        val TAG: String = Send2TVPlayerContentObserverImpl::class.java.simpleName

        // Every 5 seconds, if the remote is an STB and the player content is empty, show
        // the empty state
        private const val SEND2TV_SHOW_EMPTY_STATE_INTERVAL = 5L
    }
}

/**
 * With no remote, this is never an STB.
 */
val Option<RemoteType>.isSTB: Boolean
    get() = when (this) {
        is None -> false
        is Some -> t.isSTB
    }
