/*
 * Passes every Throwable emitted by send2TVError to the caller's callback, and hands the shared
 * disposables to subscribeOnIo along with the subscription.
 */
package com.melvero.mca.go.send2tv.view.interfaces

import app.rx.subscribeOnIo
import com.melvero.mca.go.send2tv.listeners.Send2TVError

interface ErrorObserver : CompositeObservableContainer {
    val send2TVError: Send2TVError

    fun observeError(block: (Throwable) -> Unit) {
        send2TVError.error
                .subscribeOnIo(disposables) {
                    it.let {
                        block(it)
                    }
                }
    }
}
