/*
 * Holds one live TV channel's catalogue data and works out, per user and device, its subscription
 * mode, channel number and playable streams. The extension functions change the channel in place:
 * computeChannelMode sets mode from the user's subscriptions, computeChannelNumber picks a number
 * from channelMapNumbers, and computeLiveStreams rebuilds streams from a shared stream list. The
 * derived getters read the now and upcoming programmes by their position in programs, and pick the
 * image URL and the title by a fallback rule.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.type.QualityType
import app.gvp.util.ListStringUtils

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
        /**
         * Marks an id field (_id, epgId, distributorId) that has not been set.
         */
        const val UNDEFINED = -1L
        const val EMPTY_CHANNEL = -1L

        /**
         * Positions in programs, so the list is expected to hold the current programme first and
         * the next one second.
         */
        const val NOW_PROGRAM_POSITION = 0
        const val UPCOMING_PROGRAM_POSITION = 1

    }

    val nowProgram: LiveSchedule?
        get() = getProgramByPosition(NOW_PROGRAM_POSITION)

    val upcomingProgram: LiveSchedule?
        get() = getProgramByPosition(UPCOMING_PROGRAM_POSITION)

    // Returns null instead of throwing when programs is shorter than the position asked for, so an
    // empty schedule gives a null now and upcoming programme.
    private fun getProgramByPosition(position: Int) = programs.getOrNull(position)

    override val callLetter: String
        get() = _callLetter

    override val channelImageUrl: String?
        get() {
            // Copied to a local so the null check smart-casts; a blank icon falls back to the
            // logo, which itself may be null.
            val iconImage = iconImageURL

            return if (iconImage != null && iconImage.isNotEmpty()) iconImageURL else logoImageURL
        }

    override  val channelTitle: String
        get() = if (_title.length > 0) {
            _title
        } else {
            name
        }

    fun getDefaultLanguageOrders(): List<LanguageOrder> =
        ListStringUtils.parseLanguageOrders(defaultLanguageOrders)


    override var id: Long
        get() = _id
        set(value) {
            _id = value
        }

    // Device matching is a substring test on the stored text, so "TV" matches a list such as
    // "SmartTV,Web". The literal text "null" turns playback on for any non-null device type. A
    // null field gives false.
    fun isPlayback(deviceType: String?): Boolean {
        if (deviceType == null) {
            return false
        }

        val deviceTypesIsPlaybackLocal = deviceTypesIsPlayback

        if (deviceTypesIsPlaybackLocal != null) {
            return deviceTypesIsPlaybackLocal == "null" || deviceTypesIsPlaybackLocal.contains(deviceType)
        }

        return false
    }

    fun isStartOverEnabled(deviceType: String?): Boolean {
        if (deviceType == null) {
            return false
        }

        val deviceTypesIsStartOverLocal = deviceTypesIsStartOver
        // Unlike isPlayback, the text "null" gets no special case here.
        return (deviceTypesIsStartOverLocal != null) && deviceTypesIsStartOverLocal.contains(deviceType)
    }

    val isSubscribed: Boolean
        get() = (mode == LiveChannelMode.SUBSCRIBED_PLAYABLE) || (mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE)

    fun isValidForUserChannelMap(userChannelMapId: Long): Boolean{
        // Zero or negative map ids accept every channel. Otherwise the id's decimal text must
        // appear somewhere in channelMaps, and a null channelMaps rejects the channel.
        if (userChannelMapId <= 0) return true

        return channelMaps != null && channelMaps!!.contains(userChannelMapId.toString())
    }
}

fun LiveChannel?.computeChannelMode(userSubscriptions: List<Subscription>?) {
    if (this == null) return
    // Subscribed when any user subscription's id is in this channel's subscriptions. This passes
    // the isPlayback field, not the per-device isPlayback function.
    val isSubscribed = userSubscriptions != null && userSubscriptions.isNotEmpty() &&
            userSubscriptions.any { isUserSubscribedToChannel(it) }
    this.mode = getChannelMode(isPlayback, isActive, isSubscribed)
}

fun LiveChannel?.computeChannelNumber(userChannelMapId: Long): Boolean {
    val COUNTRYPREFIX = "_"
    // Map id 0 leaves channelNumber unchanged and still reports success.
    if (userChannelMapId == 0L) return true

    if (this != null) {
        if (channelMapNumbers != null && channelMapNumbers!!.isNotEmpty()) {
            // For map 7 the prefix is "7_", so the entry "7_105" sets channelNumber to 105. The
            // first entry that starts with the prefix wins.
            val ChannelMapId = "$userChannelMapId$COUNTRYPREFIX"
            for (number in channelMapNumbers!!) {
                if (number.indexOf(ChannelMapId) == 0) {
                    // toLong throws if what remains after removing the prefix is not a plain
                    // integer.
                    this.channelNumber = number.replace(ChannelMapId, "").toLong()
                    return true
                }
            }
        }
    }
    return false
}

fun LiveChannel?.computeLiveStreams(inputStreams: List<LiveStream>?) {
    if (this != null && inputStreams != null && inputStreams.isNotEmpty()) {
        // Existing streams are replaced only when there is input to work from; a null or empty
        // input keeps the old list.
        this.streams = arrayListOf()
        val streamsOfChannel = getStreamsOfChannel(inputStreams)
        val result = streamsOfChannel.getStreamsOfPreferredTechnology()
        val maxQ = this.maxQuality.value
        // Take at most one stream per quality, from LD down to the channel's maximum quality value
        for (qv in QualityType.LD.value downTo maxQ) {
            for (live in result) {
                if (live.qualityType.value == qv) {
                    // Stamps this channel's id onto the shared LiveStream object itself, not onto
                    // a copy.
                    live.channelId = this.id
                    (this.streams as MutableList<LiveStream>).add(live)
                    break
                }
            }
        }
    }
}

fun getChannelMode(isPlayable: Boolean, isActive: Boolean, isSubscribed: Boolean): LiveChannelMode {
    // Branch order matters. An active, unsubscribed channel is NON_SUBSCRIBED whatever isPlayable
    // is, while an inactive, unsubscribed one falls to NONE.
    return when {
        isActive && isSubscribed && isPlayable -> LiveChannelMode.SUBSCRIBED_PLAYABLE
        isActive && !isSubscribed -> LiveChannelMode.NON_SUBSCRIBED
        isActive && isSubscribed && !isPlayable -> LiveChannelMode.SUBSCRIBED_NON_PLAYABLE
        !isActive && isSubscribed && isPlayable -> LiveChannelMode.SUBSCRIBED_PLAYABLE_NON_ACTIVE
        !isActive && isSubscribed && !isPlayable -> LiveChannelMode.SUBSCRIBED_NON_PLAYABLE_NON_ACTIVE
        else -> LiveChannelMode.NONE
    }
}

fun LiveChannel?.getStreamsOfChannel(streams: List<LiveStream>?): List<LiveStream> {
    if (this != null && streams != null && streams.isNotEmpty()) {
        val resultStreams = arrayListOf<LiveStream>()
        for (stream in streams) {
            // Keeps a stream when its id is one of the channel's mediaIds, in the order of the
            // input list.
            if (this.mediaIds.contains(stream.id)) {
                resultStreams.add(stream)
            }
        }
        return resultStreams
    }
    return listOf()
}

fun LiveChannel?.isUserSubscribedToChannel(userSubscription: Subscription): Boolean {
    if (this != null) {
        if (this.subscriptions != null && this.subscriptions!!.isNotEmpty()) {
            if (subscriptions!!.contains(userSubscription.id)) {
                return true
            }
        }
    }
    return false
}

/**
 * Only a channel whose mode is still NONE is computed, so a mode set earlier is returned
 * unchanged. This checks the channel's own id against subscribedIds rather than its subscriptions
 * list. An inactive, unsubscribed channel gets NONE again, so it is recomputed on every call.
 */
fun LiveChannel.computeChannelModeForIds(subscribedIds: List<Long>): LiveChannelMode {
    if (this.mode == LiveChannelMode.NONE) {
        val isSubscribed = subscribedIds.contains(id)
        this.mode = getChannelMode(isPlayback, isActive, isSubscribed)
    }
    return this.mode
}
