/*
 * Serializable description of one image, holding its type, URL and pixel size, with defaults so an
 * empty instance can be made.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.ImageType

import java.io.Serializable

data class Image(

		@JvmField var id: Long = 0,
		@JvmField var type: ImageType? = ImageType.UNKNOWN,
		@JvmField var url: String? = null,
		@JvmField var height: Int = 0,
		@JvmField var width: Int = 0

) : Serializable {

	companion object {

		const val DEFAULT_IMAGE = "0"
	}
}
