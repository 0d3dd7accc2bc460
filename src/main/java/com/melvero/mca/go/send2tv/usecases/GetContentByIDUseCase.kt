/*
 * Loader for a single VOD item looked up by id. The content id and movie type are set through
 * chained setters, and a listener-based invoke is also offered.
 */
package com.melvero.mca.go.send2tv.usecases

import arrow.core.Option

import com.melvero.mca.gvpclient.model.type.MovieType

import app.model.vod.VodPlayableItem
import app.data.async.SuspendLoader

interface GetContentByIDUseCase : SuspendLoader<Option<VodPlayableItem>> {
    fun setContentId(contentId: Long): GetContentByIDUseCase

    fun setMovieType(movieType: MovieType): GetContentByIDUseCase

    fun invoke(getContentByIDUseCaseListener: GetContentByIDUseCaseListener)
}
