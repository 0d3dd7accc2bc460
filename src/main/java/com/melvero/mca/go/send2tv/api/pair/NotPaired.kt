/*
 * Marks the absence of pairing; every NotPaired equals every other, whatever its type argument.
 */
package com.melvero.mca.go.send2tv.api.pair

class NotPaired<T> : PairingState<T>() {

    override fun equals(other: Any?): Boolean {
        return other is NotPaired<*>
    }

    override fun hashCode(): Int {
        return NotPaired::class.java.simpleName.hashCode()
    }

}
