/*
 * Sealed root of the pairing states, so a when-expression over it can be exhaustive.
 */
package com.melvero.mca.go.send2tv.view.discover

sealed class PairingStatus
