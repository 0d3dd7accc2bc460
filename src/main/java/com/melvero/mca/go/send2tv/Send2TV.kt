/*
 * Starts Koin once, then resolves the Send2TV API from its root scope, returning non-fatal errors
 * as Try.Failure and rethrowing fatal ones.
 */
package com.melvero.mca.go.send2tv

import arrow.core.NonFatal
import arrow.core.Try
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.di.initializeKoin
import com.melvero.mca.go.send2tv.utils.getKoin

@JvmField
var isKoinInitialized: Boolean = false

fun send2TV(): Try<Send2TV> =
    try {
        if (!isKoinInitialized) {
            initializeKoin()
            // Set only after initialization succeeds, so an init that throws is tried again on the
            // next call.
            isKoinInitialized = true
        }
        Try.Success(getKoin().rootScope.get<Send2TV>(Send2TV::class, null, null) as Send2TV)
    } catch (throwable: Throwable) {
        if (NonFatal(throwable)) {
            Try.Failure(throwable)
        } else {
            throw throwable
        }
    }
