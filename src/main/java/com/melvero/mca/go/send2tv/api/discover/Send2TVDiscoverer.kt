/*
 * Starts discovery jobs in the caller's scope and publishes the devices it finds as a stream of
 * lists.
 */
package com.melvero.mca.go.send2tv.api.discover

import io.reactivex.Observable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface Send2TVDiscoverer {
    fun discover(coroutineScope: CoroutineScope): List<Job>
    val discoveredDevices: Observable<List<Send2TVDevice>>
}
