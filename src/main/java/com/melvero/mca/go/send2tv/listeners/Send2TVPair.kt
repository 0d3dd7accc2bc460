/*
 * Pairs with a discovered device or unpairs, taking the caller's coroutine scope.
 */
package com.melvero.mca.go.send2tv.listeners

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import kotlinx.coroutines.CoroutineScope

interface Send2TVPair {
    fun pair(scope: CoroutineScope, device: Send2TVDevice)
    fun unPair(scope: CoroutineScope)
}
