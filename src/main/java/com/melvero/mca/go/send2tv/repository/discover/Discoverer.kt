package com.melvero.mca.go.send2tv.repository.discover

import arrow.core.Try
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * T is covariant because it only appears as the map value type in getMapDevices.
 */
interface Discoverer<out T> {

    /**
     * Get the discovered devices
     * @return Observable<Iterable<Send2TVDevice>>
     */
    val discoveredDevices: Observable<Iterable<Send2TVDevice>>

    /**
     * Discover the devices in the given scope.
     * @return Try<Job?> the discovery job or the failure
     */
    fun discover(scope: CoroutineScope): Try<Job>

    /**
     * Get a dictionary of [Send2TVDevice]
     * @return Map<Send2TVDevice, T>
     */
    val mapDevices: Map<Send2TVDevice, T>
}
