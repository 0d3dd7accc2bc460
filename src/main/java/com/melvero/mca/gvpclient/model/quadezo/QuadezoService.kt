/*
 * QuadezoItem exposed as an EditorialItem whose editorial image is its banner image URL.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.interfaces.EditorialItem

class QuadezoService : QuadezoItem(), EditorialItem {

    override fun getEditorialImageUrl(): String? {
        return images?.bannerImageUrl
    }
}
