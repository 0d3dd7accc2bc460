/*
 * An ErrorState singleton with no data; it can be matched with an is check or by identity.
 */
package com.melvero.mca.go.send2tv.view.error

object CanNotPlay: ErrorState()
