/*
 * An ErrorState that holds a device name; it is a plain class, so it has no generated equals.
 */
package com.melvero.mca.go.send2tv.view.error

class NoUserLoggedError(val deviceName: String): ErrorState()
