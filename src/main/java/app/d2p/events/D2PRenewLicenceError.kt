/*
 * Wraps one nullable playable item in an immutable value object.
 */
package app.d2p.events

import app.model.vod.VodPlayableItem

data class D2PRenewLicenceError(val item: VodPlayableItem?)
