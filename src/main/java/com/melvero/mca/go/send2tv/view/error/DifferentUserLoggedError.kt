/*
 * An ErrorState that holds a device name; each instance is distinct and compared by reference.
 */
package com.melvero.mca.go.send2tv.view.error

class DifferentUserLoggedError(val deviceName: String): ErrorState()
