/*
 * Mutable service record whose fields default to zero or empty values, so it can be built without
 * arguments.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.EditorialItem

data class Service(
        override var id: Long = 0L,
        @JvmField var pid: String = "",
        @JvmField var title: String = "",
        @JvmField var serviceTypeId: Long = 0L,
        @JvmField var images: Images = Images()
) : EditorialItem {
    /**
     * The editorial image is the banner URL taken from images.
     */
    override fun getEditorialImageUrl(): String? = images.bannerImageUrl
}
