/*
 * A PairingStatus case that holds a single display device and nothing else.
 */
package com.melvero.mca.go.send2tv.view.discover

import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice

class PairingView(val device: Send2TVDisplayDevice) : PairingStatus()
