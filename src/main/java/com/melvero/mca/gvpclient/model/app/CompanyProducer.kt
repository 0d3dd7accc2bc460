/*
 * Producer company exposed through LogoItem, with its id parsed from pid once at construction and
 * its logo URL picked from images.
 */
package com.melvero.mca.gvpclient.model.app

import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.type.ImageType

data class CompanyProducer(

        @JvmField var pid: String? = null,
        @JvmField var images: Images? = null,
        @JvmField var title: String? = null

) : LogoItem {

    // Numeric id derived from the producer's pid
    override var id: Long = ListStringUtils.parseId(pid)

    /**
     * The ICON URL wins, and LOGO is used only when ICON is null; the result is null when images
     * is null.
     */
    override fun getLogoImageUrl(): String? {
        return images?.let {
            it.getImageUrl(ImageType.ICON) ?: it.getImageUrl(ImageType.LOGO)
        }

    }
}
