/*
 * A PairingStatus case with no data, held as one shared object instance.
 */
package com.melvero.mca.go.send2tv.view.discover

object NotPlayingUpdate : PairingStatus()
