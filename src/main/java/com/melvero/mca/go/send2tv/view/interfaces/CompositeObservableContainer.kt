/*
 * Exposes one CompositeDisposable that the observer interfaces pass along with every subscription
 * they open.
 */
package com.melvero.mca.go.send2tv.view.interfaces

import io.reactivex.disposables.CompositeDisposable

interface CompositeObservableContainer {
    val disposables: CompositeDisposable
}
