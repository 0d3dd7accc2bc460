package com.melvero.mca.gvpclient.model.quadezo

import org.koin.java.KoinJavaComponent
import app.di.modules2.DeviceModule
import com.melvero.mca.gvpclient.model.app.Images

/**
 * Applies the business case to choose the right image.
 *
 * @param images A list of images by resolution to use the right one.
 * @param deviceType The configured device type as string.
 *
 * @return The QuadezoImage for the device or, if not available, the generic one (image class "0"); null if none is found.
 */
fun getImageForDeviceType(images: List<QuadezoImage>?, deviceType: String?): QuadezoImage? {
    if (images.isNullOrEmpty()) {
        return null
    }

    var quadezoImageGeneric: QuadezoImage? = null

    for (image in images) {
        // Images without a class are skipped entirely, so they are never a fallback.
        if (image.imageClass == null) {
        } else if (quadezoImageGeneric == null && image.imageClass == "0") {
            quadezoImageGeneric = image
        } else if (image.imageClass == deviceType) {
            return image
        }
    }

    return quadezoImageGeneric
}

fun QuadezoImages?.toModel(): Images {
    // Device type string registered in the dependency container
    val deviceTypeString = KoinJavaComponent.getKoin().rootScope.get<String>(String::class, DeviceModule.deviceTypeString, null)
    val images = Images()

    // A null receiver still yields an empty Images rather than null. The device type lookup above
    // runs in either case.
    if (this == null) {
        return images
    }

    images.bannerImageUrl = getImageForDeviceType(banners, deviceTypeString)?.url
    images.coverImageUrl = getImageForDeviceType(covers, deviceTypeString)?.url
    images.iconImageUrl = getImageForDeviceType(icons, deviceTypeString)?.url
    images.landscapeCoverImageUrl = getImageForDeviceType(landscapeCovers, deviceTypeString)?.url
    images.logoImageUrl = getImageForDeviceType(logos, deviceTypeString)?.url
    images.portraitCoverImageUrl = getImageForDeviceType(portraitCovers, deviceTypeString)?.url
    images.videoFrameUrl = getImageForDeviceType(videoFrames, deviceTypeString)?.url
    images.backgroundImageUrl = getImageForDeviceType(backgrounds, deviceTypeString)?.url

    return images
}
