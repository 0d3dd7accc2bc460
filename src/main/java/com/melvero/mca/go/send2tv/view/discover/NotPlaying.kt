/*
 * A PairingStatus case that carries only a display device and no title.
 */
package com.melvero.mca.go.send2tv.view.discover

import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice

class NotPlaying(val device: Send2TVDisplayDevice) : PairingStatus()
