/*
 * Converts live channels between the stored LiveChannelEntity, the Room relation with programs and
 * streams, and the app's LiveChannel model. A channel's mode is never copied across; it is always
 * recomputed from the active, subscribed and playable flags through modeOf. Entity-to-model
 * conversion fills programs so the list is never empty, and model-to-entity conversion replaces
 * missing text with empty strings and picks the EPG version to store.
 */
package app.channel.convert

import app.channel.dedupe.LiveChannelWithProgramsAndStreams
import app.channel.entity.LiveChannelEntity
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

// ---- Channel mode computation ----

fun modeOf(active: Boolean, subscribed: Boolean, playable: Boolean): LiveChannelMode = when {
    // The branches exclude each other, so their order does not change the result; the else case
    // covers an inactive, unsubscribed channel.
    active && subscribed && playable -> LiveChannelMode.SUBSCRIBED_PLAYABLE
    // Playability is not looked at here: an active, unsubscribed channel is NON_SUBSCRIBED whether
    // playable or not.
    active && !subscribed -> LiveChannelMode.NON_SUBSCRIBED
    active && subscribed && !playable -> LiveChannelMode.SUBSCRIBED_NON_PLAYABLE
    // Inactive channels keep a subscribed mode with a NON_ACTIVE suffix; unsubscribed inactive
    // ones fall to NONE.
    !active && subscribed && playable -> LiveChannelMode.SUBSCRIBED_PLAYABLE_NON_ACTIVE
    !active && subscribed && !playable -> LiveChannelMode.SUBSCRIBED_NON_PLAYABLE_NON_ACTIVE
    else -> LiveChannelMode.NONE
}

/**
 * Recomputed from the three flags, so the result does not depend on any mode the entity stores.
 */
fun channelMode(entity: LiveChannelEntity): LiveChannelMode = modeOf(entity.isActive, entity.isSubscribed, entity.isPlayback)

// ---- LiveChannelEntity <-> LiveChannel ----

fun toLiveChannel(entity: LiveChannelEntity, programs: List<LiveSchedule> = emptyList()): LiveChannel {
    // Only the entity's columns are carried over; programs are set below and streams are not
    // touched.
    val channel = LiveChannel(
        epgId = entity.epgId, _id = entity.id, epgVersion = entity.epgVersion, name = entity.name,
        _callLetter = entity.callLetter, channelNumber = entity.channelNumber, description = entity.description,
        providerChannel = entity.providerChannel, lxdChannel = entity.lxdChannel, distributorId = entity.distributorId,
        defaultLanguageOrders = entity.defaultLanguageOrders, mode = channelMode(entity), isActive = entity.isActive,
        isPlayback = entity.isPlayback, isDvr = entity.isDvr, isAdvancedCDNServices = entity.isCdnEnabled,
        isStartOver = entity.isStartOver, isRestartTV = entity.isRestartTv, isPVRManagable = entity.isPvrManageable,
        isPVRPlayback = entity.isPvrPlayback, deviceTypesIsPlayback = entity.deviceTypeIsPlayback,
        deviceTypesIsStartOver = entity.deviceTypeIsStartOver, logoImageURL = entity.logoUrl,
        iconImageURL = entity.iconUrl, channelMaps = entity.channelMaps, cdnBuffer = entity.cdnBuffer
    )
    // The programs are copied, so later changes to the caller's list do not reach the channel.
    // Without programs the channel gets a single placeholder schedule with id -1.
    channel.programs = if (programs.isNotEmpty()) ArrayList(programs) else arrayListOf(LiveSchedule(_id = -1L, channelId = channel.id))
    // A channel built without programs therefore holds exactly one schedule, whose _id is -1.
    return channel
}

/**
 * Builds the channel from the relation's own rows, so programs and streams come from the database
 * read.
 */
fun toLiveChannel(channelWithProgramsAndStreams: LiveChannelWithProgramsAndStreams): LiveChannel {
    // Called without programs, so a placeholder schedule is created here and then replaced.
    val live = toLiveChannel(channelWithProgramsAndStreams.channel)
    // Replaces the placeholder; an empty program relation leaves an empty list rather than the -1
    // schedule.
    live.programs = ArrayList(channelWithProgramsAndStreams.programs.map { LiveScheduleMapper.toLiveSchedule(it) })
    // Each stored stream row is mapped through LiveStreamMapper.
    live.streams = channelWithProgramsAndStreams.streams.map { LiveStreamMapper.toLiveStream(it) }
    return live
}

/**
 * Maps [LiveChannel] to [LiveChannelEntity]. Only a positive epgVersion overrides the channel's own
 * value. Nullable text fields are stored as "" so the entity never holds null for them.
 */
fun toChannelData(channel: LiveChannel, epgVersion: Long): LiveChannelEntity = LiveChannelEntity(
    id = channel.id, epgVersion = if (epgVersion > 0) epgVersion else channel.epgVersion, name = channel.name,
    description = channel.description ?: "", callLetter = channel.callLetter, channelNumber = channel.channelNumber,
    epgId = channel.epgId, isActive = channel.isActive, isPlayback = channel.isPlayback,
    isRestartTv = channel.isRestartTV, isStartOver = channel.isStartOver, isCdnEnabled = channel.isAdvancedCDNServices,
    cdnBuffer = channel.cdnBuffer, isSubscribed = channel.isSubscribed, providerChannel = channel.providerChannel ?: "",
    lxdChannel = channel.lxdChannel ?: "", isDvr = channel.isDvr, logoUrl = channel.logoImageURL ?: "",
    iconUrl = channel.iconImageURL ?: "", defaultLanguageOrders = channel.defaultLanguageOrders ?: "",
    isPvrManageable = channel.isPVRManagable, isPvrPlayback = channel.isPVRPlayback,
    deviceTypeIsPlayback = channel.deviceTypesIsPlayback ?: "", deviceTypeIsStartOver = channel.deviceTypesIsStartOver ?: "",
    distributorId = channel.distributorId, channelMaps = channel.channelMaps ?: "", epgSynStatus = false,
    mode = modeOf(channel.isActive, channel.isSubscribed, channel.isPlayback)
)
