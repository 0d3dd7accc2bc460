/*
 * Holds the paired device; equality compares the devices, and every Paired has the same hash.
 */
package com.melvero.mca.go.send2tv.api.pair

class Paired<T>(val device: T) : PairingState<T>() {

    override fun equals(other: Any?): Boolean {
        return other is Paired<*> && device == other.device
    }

    override fun hashCode(): Int {
        return Paired::class.java.simpleName.hashCode()
    }

}
