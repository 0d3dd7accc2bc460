/*
 * Supplies the error stream of the injected Try<Send2TV>, passing the module's own error
 * Observable through when initialization succeeded.
 */
package com.melvero.mca.go.send2tv.listeners

import arrow.core.Try
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import app.di.modules.Send2TVModule
import org.koin.core.KoinComponent
import org.koin.core.inject
import io.reactivex.Observable
import java.io.IOException

class Send2TVErrorImpl : Send2TVError, LoggerSend2TV, KoinComponent {


    private val send2TV by inject<Try<Send2TV>>(Send2TVModule.getQualifier())

    override val error: Observable<Throwable>
        get() = when (val send2TV = send2TV) {
            is Try.Success -> send2TV.value.error

            // A failed initialization is reported as a single error item
            is Try.Failure -> {
                // Observable.just emits this IOException as an item and completes, so subscribers
                // get it through onNext, not onError.
                Observable.just(IOException("Initialization Error"))
            }
        }
}
