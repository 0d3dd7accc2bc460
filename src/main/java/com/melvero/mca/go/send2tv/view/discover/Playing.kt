/*
 * A PairingStatus case that pairs a display device with a content title.
 */
package com.melvero.mca.go.send2tv.view.discover

import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice

class Playing(val device: Send2TVDisplayDevice, val title: String) : PairingStatus()
