/*
 * An ErrorState object with no fields; all uses share this single instance.
 */
package com.melvero.mca.go.send2tv.view.error

object PlayerSTBError : ErrorState()
