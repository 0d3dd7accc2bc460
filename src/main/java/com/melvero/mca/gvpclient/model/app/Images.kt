/*
 * Holds one URL per image role of an item and lets callers pick one by ImageType. getImageUrl maps
 * each role to its field, and writeToParcel and Creator.createFromParcel carry the eight strings
 * through an Android Parcel. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

import com.melvero.mca.gvpclient.model.type.ImageType

data class Images(

        @JvmField var videoFrameUrl: String? = null,
        @JvmField var coverImageUrl: String? = null,
        @JvmField var bannerImageUrl: String? = null,
        @JvmField var portraitCoverImageUrl: String? = null,
        @JvmField var logoImageUrl: String? = null,
        @JvmField var iconImageUrl: String? = null,
        @JvmField var landscapeCoverImageUrl: String? = null,
        @JvmField var backgroundImageUrl: String? = null

) : Parcelable {

    /**
     * An unset role gives null, but an ImageType with no branch here, such as UNKNOWN, gives an
     * empty string, which an elvis fallback like the one in CompanyProducer does not replace.
     */
    fun getImageUrl(type: ImageType): String? {
        when (type) {

            ImageType.BANNER -> return bannerImageUrl

            ImageType.COVER -> return coverImageUrl

            ImageType.VIDEOFRAME -> return videoFrameUrl

            ImageType.ICON -> return iconImageUrl

            ImageType.LOGO -> return logoImageUrl

            ImageType.PORTRAIT_ART -> return portraitCoverImageUrl

            ImageType.LANDSCAPE_COVER -> return landscapeCoverImageUrl

            ImageType.BACKGROUND -> return backgroundImageUrl

            else -> return ""
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel strings carry no names, so this order is the format; createFromParcel must read the
     * same eight fields in the same order, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoFrameUrl)
        parcel.writeString(coverImageUrl)
        parcel.writeString(bannerImageUrl)
        parcel.writeString(portraitCoverImageUrl)
        parcel.writeString(logoImageUrl)
        parcel.writeString(iconImageUrl)
        parcel.writeString(landscapeCoverImageUrl)
        parcel.writeString(backgroundImageUrl)
    }

    class Creator : Parcelable.Creator<Images> {

        override fun createFromParcel(source: Parcel): Images {
            return Images(
                    videoFrameUrl = source.readString(),
                    coverImageUrl = source.readString(),
                    bannerImageUrl = source.readString(),
                    portraitCoverImageUrl = source.readString(),
                    logoImageUrl = source.readString(),
                    iconImageUrl = source.readString(),
                    landscapeCoverImageUrl = source.readString(),
                    backgroundImageUrl = source.readString()
            )
        }


        override fun newArray(size: Int): Array<Images?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR = Creator()
    }
}
