/*
 * A suspending handler applied to one VOD playable item at a time.
 */
package app.imagedownload

import app.model.vod.VodPlayableItem

interface ActionHandler {
    suspend fun handle(vodPlayableItem: VodPlayableItem)
}
