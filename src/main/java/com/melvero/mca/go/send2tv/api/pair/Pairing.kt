/*
 * Marks pairing in progress; equality ignores the device, so any two Pairing values are equal.
 */
package com.melvero.mca.go.send2tv.api.pair

class Pairing<T>(val device: T) : PairingState<T>() {

    override fun equals(other: Any?): Boolean {
        return other is Pairing<*>
    }

    override fun hashCode(): Int {
        return Pairing::class.java.simpleName.hashCode()
    }
}
