/*
 * Forwards each integer from volumeObserver's volumeState stream to the callback, and gives the
 * shared disposables to subscribeOnIo with the subscription.
 */
package com.melvero.mca.go.send2tv.view.interfaces

import app.rx.subscribeOnIo

interface VolumeObserver : CompositeObservableContainer {
    val volumeObserver: Send2TVVolume

    fun observeVolumeChanges(block: (Int) -> Unit) {
        volumeObserver.volumeState
                .subscribeOnIo(disposables) { volume ->
                    block(volume)
                }
    }
}
