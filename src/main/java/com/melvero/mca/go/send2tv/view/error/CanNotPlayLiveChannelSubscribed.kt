/*
 * A single shared ErrorState instance with no data, compared by identity.
 */
package com.melvero.mca.go.send2tv.view.error

object CanNotPlayLiveChannelSubscribed: ErrorState()
