/*
 * Sealed base type shared by the NotPaired, Pairing and Paired states.
 */
package com.melvero.mca.go.send2tv.api.pair

sealed class PairingState<T>
