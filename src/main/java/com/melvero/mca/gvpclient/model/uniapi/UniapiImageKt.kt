/*
 * Turns parsed images into app models: one image becomes an Image with its type code converted,
 * and a list becomes an Images whose URL slots are each filled by asking ImageUrlFinder for one
 * image type.
 */
@file:JvmName("UniapiImageKt")

package com.melvero.mca.gvpclient.model.uniapi

import app.gvp.util.ImageUrlFinder
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.type.ImageType

/**
 * Copies only id, type, url, height and width; ext and maxDateImageNeeded are dropped.
 */
fun UniapiImage.toModel(): Image {
    return Image().apply {
        this.id = this@toModel.id
        this.type = this@toModel.getImageType()
        this.url = this@toModel.url
        this.height = this@toModel.height
        this.width = this@toModel.width
    }
}

fun UniapiImage.getImageType() = ImageType.fromInt(type)

fun List<UniapiImage>.toModel(): Images {
    return Images().apply {
        this.coverImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.COVER)
        // Cover falls back to portrait art and then to the original cover, and each lookup runs
        // only when the one before gave null or empty.
        if (this.coverImageUrl.isNullOrEmpty()) {
            this.coverImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.PORTRAIT_ART)
            if (this.coverImageUrl.isNullOrEmpty()) {
                this.coverImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.ORIGINAL_COVER)
            }
        }
        this.portraitCoverImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.PORTRAIT_ART)
        this.landscapeCoverImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.LANDSCAPE_COVER)
        // With no landscape cover, the video frame URL is used, so this slot and videoFrameUrl can
        // hold the same URL.
        if (this.landscapeCoverImageUrl.isNullOrEmpty()) {
            this.landscapeCoverImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.VIDEOFRAME)
        }
        this.bannerImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.BANNER)
        this.videoFrameUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.VIDEOFRAME)
        this.iconImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.ICON)
        this.logoImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.LOGO)
        this.backgroundImageUrl = ImageUrlFinder.findImageUrl(this@toModel, ImageType.BACKGROUND)
    }
}
