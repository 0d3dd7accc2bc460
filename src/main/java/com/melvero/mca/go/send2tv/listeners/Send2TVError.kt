/*
 * Exposes Send2TV errors as a stream of Throwables for observers.
 */
package com.melvero.mca.go.send2tv.listeners

import io.reactivex.Observable

interface Send2TVError {
    val error: Observable<Throwable>
}
