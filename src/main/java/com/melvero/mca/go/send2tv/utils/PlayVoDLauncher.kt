/*
 * Opens a catalog entry for a VOD item through CatalogNavigator with the chosen media type.
 */
package com.melvero.mca.go.send2tv.utils

import app.d2p.events.CatalogNavigator
import app.model.vod.VodPlayableItem
import com.melvero.mca.gvpclient.model.type.MediaType

class PlayVoDLauncher(private val item: VodPlayableItem) : LaunchPlayerBuilder() {

	/**
	 * Stays MOVIE unless the secondary constructor or setMediaType changes it before invoke.
	 */
	private var mediaType = MediaType.MOVIE

	internal constructor(item: VodPlayableItem, type: MediaType) : this(item) {
		this.setMediaType(type)
	}

	fun setMediaType(mediaType: MediaType): PlayVoDLauncher {
		this.mediaType = mediaType
		return this
	}

	override fun invoke() {
		CatalogNavigator.openCatalogEntry(
				item,
				mediaType,
				fromMiniplayer,
				breadcrumb
		)
	}
}
