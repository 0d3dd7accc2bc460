/*
 * Binds live channel JSON on top of the shared QuadezoItem fields and turns it into the app's
 * LiveChannel. toModel reads the device type string from the Koin root scope, converts the raw
 * image lists once and reuses that result for the logo and icon URLs, and asks attributes for
 * per-device playback, start-over, restart, PVR and quality flags. Missing attributes, relations
 * or images fall back to false, empty strings, empty lists, null or HD.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import org.koin.java.KoinJavaComponent
import app.di.modules2.DeviceModule
import app.gvp.util.ListStringUtils
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.type.QualityType

/**
 * Adapter when live channels came from Quadezo.
 * Usually the data came in sub objects (parent class), and when channels came these live channels data goes in that level.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class QuadezoLiveChannel : QuadezoItem() {
    @JsonProperty("CallLetter")
    var _callLetter: String? = null

    /**
     * Keeps -1 when the JSON lacks ChannelNumber and is passed on unchanged as the channel number.
     */
    @JsonProperty("ChannelNumber")
    var _channelNumber: Long = -1

    @JsonProperty("AdvancedCDNServices")
    var _advancedCDNServices: Boolean = false

    @JsonProperty("LXDChannel")
    var _lxdChannel: String? = null

    @JsonProperty("ProviderChannel")
    var _providerChannel: String? = null

    @JsonProperty("DefaultLanguageOrders")
    var _defaultLanguageOrders: String? = null

    /**
     * Keeps -1 when CdnBuffer is absent and is passed as the last constructor argument.
     */
    @JsonProperty("CdnBuffer")
    var _cdnBuffer: Long = -1

    @JsonProperty("DistributorId")
    var _distributorId: Long = -1

    @JsonProperty("EpgLiveChannelReferenceId")
    var _epgLiveChannelReferenceId: Long = -1

    @JsonProperty("Dvr")
    var _dvr: Boolean = false

    @JsonProperty("Name")
    var _name: String? = null
}

fun QuadezoLiveChannel.toModel(): LiveChannel {
    val deviceType: String = KoinJavaComponent.getKoin().rootScope.get<String>(String::class, DeviceModule.deviceTypeString, null)
    // Converted once here and shared by the image, logo and icon arguments below.
    val image: Images? = _images?.toModel()

    // Arguments are positional, so their order must match the LiveChannel constructor; the first
    // is 0L and the id parsed from pid comes second.
    return LiveChannel(
        0L,
        ListStringUtils.parseId(pid),
        pid.orEmpty(),
        _epgLiveChannelReferenceId,
        _name.orEmpty(),
        title.orEmpty(),
        _callLetter.orEmpty(),
        _channelNumber,
        description,
        _providerChannel,
        _lxdChannel,
        _distributorId,
        _defaultLanguageOrders,

        LiveChannelMode.NONE,
        attributes?.getRequiresPin()?:false,
        true,

        attributes?.isPlayback(deviceType)?:false,
        _dvr,
        _advancedCDNServices,
        attributes?.isStartOver(deviceType)?:false,
        attributes?.isRestartTV(deviceType)?:false,

        attributes?.isPVRManagable(deviceType)?:false,
        attributes?.isPVRPlayback(deviceType)?:false,
        attributes?.getDeviceTypesIsPlaybackAsString()?:"",
        attributes?.getDeviceTypesIsStartOverEnabledAsString()?:"",

        arrayListOf<LiveSchedule>(),

        relations?.getMediaIDs()?: emptyList(),
        relations?.mediaPids?: emptyList(),
        emptyList<LiveStream>(),
        relations?.getSubscriptionIDs()?: emptyList(),

        image,
        image?.logoImageUrl,
        image?.iconImageUrl,

        attributes?.getChannelMapsAsString()?:"",
        attributes?.channelMapNumber?: emptyList(),

        attributes?.getMaxQuality(deviceType)?: QualityType.HD,

        _cdnBuffer
    )
}

/**
 * Converts each channel in order; every call reads the device type again.
 */
fun List<QuadezoLiveChannel>.toModel(): List<LiveChannel> = map { it.toModel() }
