/*
 * An ErrorState object with no data; all references point to the same instance.
 */
package com.melvero.mca.go.send2tv.view.error

object CanNotPlayLiveEndTimeBeforeNow: ErrorState()
