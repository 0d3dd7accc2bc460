/*
 * Loads a square network image. The URL is rewritten to request an imageSizePx by imageSizePx crop
 * and then passed to NetworkImageView's default loader.
 */
package com.melvero.mca.go.common.widgets.images.networkimages

import android.content.Context
import android.util.AttributeSet

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView

import app.gvp.util.ImageUrlBuilder

class LandingImageView : NetworkImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun loadImageUrl(url: String, imageSizePx: Int) {
        val finalUrl = ImageUrlBuilder.cropImageUrl(url, imageSizePx, imageSizePx)
        // The loader gets the same size as the crop; for example, 300 asks for a 300x300 crop and
        // loads it at 300x300.
        loadImageDefault(finalUrl, imageSizePx, imageSizePx, false, false, 0L)
    }
}
