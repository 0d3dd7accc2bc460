package com.melvero.mca.go.send2tv.view.error

/**
 * An ErrorState that carries a device name; each occurrence creates a new instance.
 */
class LogoutError(val deviceName: String): ErrorState()
