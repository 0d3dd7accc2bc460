/*
 * Adds a chainable setter that supplies the VoD playable item to the remote-control check.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import app.model.vod.VodPlayableItem

interface CanControlRemoteVoDContentUseCase : CanControlRemoteContentUseCase {

    fun setVoDPlayableItem(vodPlayableItem: VodPlayableItem): CanControlRemoteVoDContentUseCase

}
