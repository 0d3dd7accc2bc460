/*
 * A data-free ErrorState object; one instance exists for the whole process.
 */
package com.melvero.mca.go.send2tv.view.error

object GenericError: ErrorState()
