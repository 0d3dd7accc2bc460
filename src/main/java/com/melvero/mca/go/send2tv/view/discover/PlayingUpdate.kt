/*
 * A PairingStatus case that carries only a title, with no device attached.
 */
package com.melvero.mca.go.send2tv.view.discover

class PlayingUpdate(val title: String) : PairingStatus()
