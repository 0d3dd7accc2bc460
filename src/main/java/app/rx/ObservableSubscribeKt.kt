/*
 * Subscribes to an Observable and delivers its items to onNext on the IO scheduler resolved from
 * the root dependency scope. The subscription is added to the caller's CompositeDisposable, which
 * ends it when cleared or disposed.
 */
package app.rx

import app.di.modules.RxModule
import app.util.ServiceProvider

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

fun <T : Any> Observable<T>.subscribeOnIo(
    disposable: CompositeDisposable,
    onNext: (T) -> Unit
) {
    val scheduler: Scheduler = ServiceProvider.getProvider().rootScope.get(
        Scheduler::class,
        RxModule.ioSchedulerQualifier,
        null
    )
    val dispose = this.observeOn(scheduler)
        .subscribeBy(
            onNext = onNext
        )
    disposable.add(dispose)
}
