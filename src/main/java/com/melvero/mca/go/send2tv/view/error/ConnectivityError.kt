/*
 * An ErrorState singleton with no payload, shared by every place that uses it.
 */
package com.melvero.mca.go.send2tv.view.error

object ConnectivityError: ErrorState()
