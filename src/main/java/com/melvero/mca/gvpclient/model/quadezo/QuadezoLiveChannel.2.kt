package com.melvero.mca.gvpclient.model.quadezo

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
 * Missing attributes or relations never fail the mapping: flags fall back to false, strings to "",
 * lists to empty and max quality to HD.
 */
fun QuadezoLiveChannel.toModel(): LiveChannel {
    // Looked up once and passed to every per-device check below, so all device-dependent flags and
    // the max quality agree.
    val deviceType: String = KoinJavaComponent.getKoin().rootScope.get(String::class, DeviceModule.DEVICE_TYPE_QUALIFIER, null)
    val image: Images? = _images?.toModel()

    // Arguments are positional, so their order must follow the LiveChannel constructor exactly.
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

fun List<QuadezoLiveChannel>.toModel(): List<LiveChannel> = map { it.toModel() }
