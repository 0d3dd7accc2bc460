/*
 * Groups a display device's nullable id, name and remote type.
 */
package com.melvero.mca.go.send2tv.view.pairer

import com.melvero.mca.go.send2tv.api.discover.RemoteType

/**
 * Data class equality compares all three fields, nulls included.
 */
data class Send2TVDisplayDevice(val id: String?, val name: String?, val type: RemoteType?)
