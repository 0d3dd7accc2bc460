/*
 * Callback pair that reports either a loaded VOD item or a failure without details.
 */
package com.melvero.mca.go.send2tv.usecases

import app.model.vod.VodPlayableItem

interface GetContentByIDUseCaseListener {
    fun onResultSuccess(item: VodPlayableItem)
    fun onResultError()
}
