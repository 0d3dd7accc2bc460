/*
 * An ErrorState that carries a device name; it is not a data class, so equality is by identity.
 */
package com.melvero.mca.go.send2tv.view.error

class ConnectionError(val deviceName: String): ErrorState()
