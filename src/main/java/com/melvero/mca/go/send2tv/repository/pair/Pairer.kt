/*
 * Defines the contract for a pairer of one device technology, whose pairing state pairs the
 * Send2TV device with a value of type T, plus accessors for the two halves of that pair.
 */
package com.melvero.mca.go.send2tv.repository.pair

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.PairingState

import io.reactivex.Observable

/**
 * Handles the pairing (and unpairing) with a device
 */
internal interface Pairer<T> {
    val pairingState: Observable<PairingState<Pair<Send2TVDevice, T>>>

    suspend fun pair(device: Send2TVDevice): Try<Unit>
    suspend fun unpair(): Try<Unit>

    fun forceUnpaired()
}

/**
 * Same shape as the pair carried by pairingState, with send2TV and device naming first and second.
 */
typealias DevicePair<T> = Pair<Send2TVDevice, T>

fun <T> DevicePair<T>.send2TV(): Send2TVDevice = first
fun <T> DevicePair<T>.device(): T = second
