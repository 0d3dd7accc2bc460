/*
 * Collects launch settings for a cast session in one string-keyed map through chained setters,
 * then reads each back as an Option. Each setter returns the same builder, so calls chain in any
 * order, and a later call for a key replaces the earlier value.
 */
package com.melvero.mca.go.send2tv.listeners.launch.builder

import arrow.core.Option
import arrow.core.toOption
import com.google.android.gms.cast.MediaInfo
import org.json.JSONObject

class Send2TVLaunchParamsBuilder {
    /**
     * Shared by every setter and getter; a key set to null and a key never set both read back as
     * empty.
     */
    @JvmField
    val configurationMap = mutableMapOf<String, Any?>()

    fun setMediaInfo(mediaInfo: MediaInfo?): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.MEDIA_INFO.value] = mediaInfo
        return this
    }

    fun setTime(time: Long): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.TIME.value] = time
        return this
    }

    fun setAutoPlay(autoPlay: Boolean): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.AUTOPLAY.value] = autoPlay
        return this
    }

    fun setCustomData(customData: JSONObject?): Send2TVLaunchParamsBuilder {
        configurationMap[ConfigurationKey.DATA.value] = customData
        return this
    }

    fun setPinCode(pinCode: String?): Send2TVLaunchParamsBuilder {
        // A null pin leaves any earlier pin in place, unlike the other nullable setters, which
        // store null.
        pinCode?.let {
            configurationMap[ConfigurationKey.PINCODE.value] = it
        }
        return this
    }

    /**
     * The as? cast turns a missing, null or differently typed entry into an empty Option instead
     * of throwing.
     */
    val mediaInfo: Option<MediaInfo>
        get() = (configurationMap[ConfigurationKey.MEDIA_INFO.value] as? MediaInfo).toOption()

    val time: Option<Long>
        get() = (configurationMap[ConfigurationKey.TIME.value] as? Long).toOption()

    val autoPlay: Option<Boolean>
        get() = (configurationMap[ConfigurationKey.AUTOPLAY.value] as? Boolean).toOption()

    val customData: Option<JSONObject>
        get() = (configurationMap[ConfigurationKey.DATA.value] as? JSONObject).toOption()

    val pinCode: Option<String>
        get() = (configurationMap[ConfigurationKey.PINCODE.value] as? String).toOption()
}
