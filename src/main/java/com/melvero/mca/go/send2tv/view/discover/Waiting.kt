/*
 * A PairingStatus singleton with no data; every reference is to the same instance.
 */
package com.melvero.mca.go.send2tv.view.discover

object Waiting: PairingStatus()
