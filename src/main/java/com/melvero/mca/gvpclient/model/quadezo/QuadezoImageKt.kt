/*
 * Maps one QuadezoImage into an app Image of the given ImageType.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.type.ImageType

fun QuadezoImage.toModel(type: ImageType): Image {
    val image = Image()
    // Without a url the id is not assigned, and equal URLs always give equal ids.
    url?.let {
        image.id = it.hashCode().toLong()
    }
    image.type = type
    image.url = this.url
    image.height = this.sourceHeight
    image.width = this.sourceWidth

    return image
}
