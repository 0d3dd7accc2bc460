/*
 * Declares a source that emits volume levels as integers.
 */
package com.melvero.mca.go.send2tv.view.interfaces

import io.reactivex.Observable

interface Send2TVVolume {
    val volumeState: Observable<Int>
}
