/*
 * Wraps the injected Try<Send2TV> so each failure, of the module or of its discoverer, is logged
 * and turned into an empty result instead of being thrown. Each read of discoveredDevices calls
 * discoverer() again. currentDiscoveredDevices stays empty until a subscriber receives a list
 * through that stream.
 */
package com.melvero.mca.go.send2tv.listeners

import arrow.core.Try
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import app.di.modules.Send2TVModule
import kotlinx.coroutines.GlobalScope
import org.koin.core.KoinComponent
import org.koin.core.inject
import io.reactivex.Observable

class Send2TVDiscoveringImpl : Send2TVDiscovering, LoggerSend2TV, KoinComponent {

    private val send2TV by inject<Try<Send2TV>>(Send2TVModule.getQualifier())
    private var currentDeviceList : List<Send2TVDevice> = emptyList<Send2TVDevice>()

    override val discoveredDevices: Observable<List<Send2TVDevice>>
        get() = when (val send2TV = send2TV) {
            // Keeps the latest emitted list so it can be read synchronously
            is Try.Success -> when (val discoverer = send2TV.value.discoverer()) {
                is Try.Success -> discoverer.value.discoveredDevices
                .doOnNext { devices -> currentDeviceList = devices}
                is Try.Failure -> {
                    log(discoverer.exception)
                    // Observable.just emits one empty list and completes, so subscribers see no
                    // devices rather than an error.
                    Observable.just(emptyList())
                }
            }


            is Try.Failure -> {
                log(send2TV.exception)
                Observable.just(emptyList())
            }
        }

    override val currentDiscoveredDevices: List<Send2TVDevice>
        get() = currentDeviceList

    override fun discover() {
        // Discovery is launched in GlobalScope, so it is not bound to any caller's lifecycle.
        when (val send2TV = send2TV) {
        is Try.Success -> when (val discoverer = send2TV.value.discoverer()) {
            is Try.Success -> discoverer.value.discover(GlobalScope)

            is Try.Failure -> log(discoverer.exception)
        }

        is Try.Failure -> log(send2TV.exception)
        }
    }
}
