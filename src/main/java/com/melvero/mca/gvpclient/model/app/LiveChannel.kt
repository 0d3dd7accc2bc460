package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.type.QualityType
import gvp.client.core.common.util.GVPUtils

data class LiveChannel(
    @JvmField var epgVersion: Long = 0,

    @JvmField var _id: Long = UNDEFINED,
    @JvmField var pid: String = "",
    @JvmField var epgId: Long = UNDEFINED,
    @JvmField var name: String = "",
    @JvmField var _title: String = "",
    @JvmField var _callLetter: String = "",
    @JvmField var channelNumber: Long = 0L,
    @JvmField var description: String? = null,
    @JvmField var providerChannel: String? = null,
    @JvmField var lxdChannel: String? = null,
    @JvmField var distributorId: Long = UNDEFINED,
    @JvmField var defaultLanguageOrders: String? = null,

    @JvmField var mode: LiveChannelMode = LiveChannelMode.NONE,
    @JvmField var requiresPin: Boolean = false,
    @JvmField var isActive: Boolean = true,
    @JvmField var isPlayback: Boolean = false,
    @JvmField var isDvr: Boolean = false,
    @JvmField var isAdvancedCDNServices: Boolean = false,
    @JvmField var isStartOver: Boolean = false,
    @JvmField var isRestartTV: Boolean = false,
    @JvmField var isPVRManagable: Boolean = false,
    @JvmField var isPVRPlayback: Boolean = false,

    @JvmField var deviceTypesIsPlayback: String? = null,
    @JvmField var deviceTypesIsStartOver: String? = null,

    @JvmField var programs: ArrayList<LiveSchedule> = ArrayList(), // LiveSchedule list
    @JvmField var mediaIds: List<Long> = listOf(),
    @JvmField var mediaPids: List<String> = listOf(),
    @JvmField var streams: List<LiveStream> = listOf(),
    @JvmField var subscriptions: List<Long> = listOf(),
    @JvmField var images: Images? = null,
    @JvmField var logoImageURL: String? = null,
    @JvmField var iconImageURL: String? = null,
    @JvmField var channelMaps: String? = null,
    @JvmField var channelMapNumbers: List<String> = listOf(),
    @JvmField var maxQuality: QualityType = QualityType.HD,
    @JvmField var cdnBuffer: Long = 0,
) : ChannelItem {
    companion object {
        const val UNDEFINED = -1L
        /**
         * Shares the value -1 with UNDEFINED.
         */
        const val EMPTY_CHANNEL = -1L

        const val NOW_PROGRAM_POSITION = 0
        const val UPCOMING_PROGRAM_POSITION = 1

    }

    val nowProgram: LiveSchedule?
        get() = getProgramByPosition(NOW_PROGRAM_POSITION)

    val upcomingProgram: LiveSchedule?
        get() = getProgramByPosition(UPCOMING_PROGRAM_POSITION)

    // Index 0 is the current program and 1 the next; a shorter list gives null instead of
    // throwing.
    private fun getProgramByPosition(position: Int) = programs.getOrNull(position)

    override val callLetter: String
        get() = _callLetter

    override val channelImageUrl: String?
        get() {
            val iconImage = iconImageURL

            // An empty icon URL counts as absent, so the logo URL is used, and that may itself be
            // null.
            return if (iconImage != null && iconImage.isNotEmpty()) iconImageURL else logoImageURL
        }

    override  val channelTitle: String
        get() = if (_title.length > 0) {
            _title
        } else {
            name
        }

    // Parsed again on every call; nothing is cached.
    fun getDefaultLanguageOrders(): List<LanguageOrder> =
        GVPUtils.parseLanguageOrders(defaultLanguageOrders)


    override var id: Long
        get() = _id
        set(value) {
            _id = value
        }

    // A null deviceType or a null device list both give false, whatever the isPlayback field
    // holds.
    fun isPlayback(deviceType: String?): Boolean {
        if (deviceType == null) {
            return false
        }

        val deviceTypesIsPlaybackLocal = deviceTypesIsPlayback

        if (deviceTypesIsPlaybackLocal != null) {
            // The literal text "null" (not a null reference) enables every device type; otherwise
            // deviceType is found by substring search in the stored string.
            return deviceTypesIsPlaybackLocal == "null" || deviceTypesIsPlaybackLocal.contains(deviceType)
        }

        return false
    }

    // Unlike isPlayback(String?), the text "null" is no wildcard here; only a substring match on
    // deviceType enables start-over.
    fun isStartOverEnabled(deviceType: String?): Boolean {
        if (deviceType == null) {
            return false
        }

        val deviceTypesIsStartOverLocal = deviceTypesIsStartOver
        return (deviceTypesIsStartOverLocal != null) && deviceTypesIsStartOverLocal.contains(deviceType)
    }

    val isSubscribed: Boolean
        get() = (mode == LiveChannelMode.SUBSCRIBED_PLAYABLE) || (mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE)

    fun isValidForUserChannelMap(userChannelMapId: Long): Boolean{
        // A zero or negative map id means no map filter, so every channel passes.
        if (userChannelMapId <= 0) return true

        // The id is searched as text, e.g. 12 is looked for as "12" anywhere in channelMaps.
        return channelMaps != null && channelMaps!!.contains(userChannelMapId.toString())
    }
}
