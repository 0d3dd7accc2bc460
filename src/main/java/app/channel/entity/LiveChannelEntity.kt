/*
 * Maps one row of the channel table, keyed by _id, to an object whose constructor parameters are
 * the columns. Value semantics are written by hand: equals compares every constructor property,
 * hashCode folds the same properties in the same order, and toString prints them. Two channels
 * read separately from the database therefore compare equal only when every column matches. This
 * class is the parent side of the channel-with-programs-and-streams relation, which joins child
 * rows on its _id.
 */
package app.channel.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melvero.mca.gvpclient.model.LiveChannelMode

/**
 * Only id and epgVersion lack defaults, so a channel can be built from just those two. Every other
 * column falls back to an empty string, zero, false or LiveChannelMode.NONE. Because _id is the
 * primary key, inserting a second object with the same id conflicts with the stored row, and the
 * outcome depends on the DAO's conflict strategy.
 */
@Entity(tableName = "channel")
class LiveChannelEntity constructor(
    @PrimaryKey
    @ColumnInfo(name = "_id")
    val id: Long,
    @ColumnInfo(name = "epg_version")
    val epgVersion: Long,
    @ColumnInfo(name = "name")
    val name: String = "",
    @ColumnInfo(name = "description")
    val description: String = "",
    @ColumnInfo(name = "call_letter")
    val callLetter: String = "",
    @ColumnInfo(name = "channel_number")
    val channelNumber: Long = 0,
    @ColumnInfo(name = "epg_id")
    val epgId: Long = 0,
    @ColumnInfo(name = "is_active")
    val isActive: Boolean = false,
    @ColumnInfo(name = "is_playback")
    val isPlayback: Boolean = false,
    @ColumnInfo(name = "is_restarttv")
    val isRestartTv: Boolean = false,
    @ColumnInfo(name = "is_startover")
    val isStartOver: Boolean = false,
    @ColumnInfo(name = "is_cdn_enabled")
    val isCdnEnabled: Boolean = false,
    @ColumnInfo(name = "cdn_buffer")
    val cdnBuffer: Long = 0,
    @ColumnInfo(name = "is_user_subscribed")
    val isSubscribed: Boolean = false,
    @ColumnInfo(name = "provider_channel")
    val providerChannel: String = "",
    @ColumnInfo(name = "lxd_channel")
    val lxdChannel: String = "",
    @ColumnInfo(name = "is_dvr")
    val isDvr: Boolean = false,
    @ColumnInfo(name = "logo_url")
    val logoUrl: String = "",
    @ColumnInfo(name = "icon_url")
    val iconUrl: String = "",
    @ColumnInfo(name = "default_language_orders")
    val defaultLanguageOrders: String = "",
    @ColumnInfo(name = "is_pvr_manageable")
    val isPvrManageable: Boolean = false,
    @ColumnInfo(name = "is_pvr_playback")
    val isPvrPlayback: Boolean = false,
    @ColumnInfo(name = "deviceType_is_playback")
    val deviceTypeIsPlayback: String = "",
    @ColumnInfo(name = "devicetypes_is_startover")
    val deviceTypeIsStartOver: String = "",
    @ColumnInfo(name = "distributor_id")
    val distributorId: Long = 0,
    @ColumnInfo(name = "channel_maps")
    val channelMaps: String = "",
    @ColumnInfo(name = "epg_status")
    val epgSynStatus: Boolean = false,
    @ColumnInfo(name = "mode")
    val mode: LiveChannelMode = LiveChannelMode.NONE
) {
    // Kept in step with hashCode: a property added to the constructor must be added here and in
    // hashCode, or equal objects could hash differently and differing rows could compare equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is LiveChannelEntity)
            id == other.id && epgVersion == other.epgVersion && name == other.name &&
                    description == other.description && callLetter == other.callLetter &&
                    channelNumber == other.channelNumber && epgId == other.epgId &&
                    isActive == other.isActive && isPlayback == other.isPlayback &&
                    isRestartTv == other.isRestartTv && isStartOver == other.isStartOver &&
                    isCdnEnabled == other.isCdnEnabled && cdnBuffer == other.cdnBuffer &&
                    isSubscribed == other.isSubscribed && providerChannel == other.providerChannel &&
                    lxdChannel == other.lxdChannel && isDvr == other.isDvr &&
                    logoUrl == other.logoUrl && iconUrl == other.iconUrl &&
                    defaultLanguageOrders == other.defaultLanguageOrders &&
                    isPvrManageable == other.isPvrManageable && isPvrPlayback == other.isPvrPlayback &&
                    deviceTypeIsPlayback == other.deviceTypeIsPlayback &&
                    deviceTypeIsStartOver == other.deviceTypeIsStartOver &&
                    distributorId == other.distributorId &&
                    channelMaps == other.channelMaps && epgSynStatus == other.epgSynStatus
                && mode == other.mode else false
    }

    // Uses the 31-multiplier fold over the properties in declaration order, and Int multiplication
    // wraps on overflow rather than failing. Example with id = 1 and epgVersion = 2: Long.hashCode
    // of 1 is 1, and the next step gives 31 * 1 + 2 = 33 before name is folded in.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + epgVersion.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + callLetter.hashCode()
        result = 31 * result + channelNumber.hashCode()
        result = 31 * result + epgId.hashCode()
        // Booleans add 1 for true and 0 for false instead of using Boolean.hashCode; this stays
        // consistent with equals, which compares the same flags directly.
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + (if (isPlayback) 1 else 0)
        result = 31 * result + (if (isRestartTv) 1 else 0)
        result = 31 * result + (if (isStartOver) 1 else 0)
        result = 31 * result + (if (isCdnEnabled) 1 else 0)
        result = 31 * result + cdnBuffer.hashCode()
        result = 31 * result + (if (isSubscribed) 1 else 0)
        result = 31 * result + providerChannel.hashCode()
        result = 31 * result + lxdChannel.hashCode()
        result = 31 * result + (if (isDvr) 1 else 0)
        result = 31 * result + logoUrl.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + defaultLanguageOrders.hashCode()
        result = 31 * result + (if (isPvrManageable) 1 else 0)
        result = 31 * result + (if (isPvrPlayback) 1 else 0)
        result = 31 * result + deviceTypeIsPlayback.hashCode()
        result = 31 * result + deviceTypeIsStartOver.hashCode()
        result = 31 * result + distributorId.hashCode()
        result = 31 * result + channelMaps.hashCode()
        result = 31 * result + (if (epgSynStatus) 1 else 0)
        result = 31 * result + mode.hashCode()
        return result
    }

    // Some labels here differ from the property and column names, for example isRestartTV for
    // isRestartTv and logoURL for logoUrl, so log output uses these spellings.
    override fun toString(): String {
        return "LiveChannelEntity(" +
                "id=$id, " +
                "epgVersion=$epgVersion, " +
                "name=$name, " +
                "description=$description, " +
                "callLetter=$callLetter, " +
                "channelNumber=$channelNumber, " +
                "epgId=$epgId, " +
                "isActive=$isActive, " +
                "isPlayback=$isPlayback, " +
                "isRestartTV=$isRestartTv, " +
                "isStartOver=$isStartOver, " +
                "isCDNEnabled=$isCdnEnabled, " +
                "cdnBuffer=$cdnBuffer, " +
                "isSubscribed=$isSubscribed, " +
                "providerChannel=$providerChannel, " +
                "lxdChannel=$lxdChannel, " +
                "isDVR=$isDvr, " +
                "logoURL=$logoUrl, " +
                "iconURL=$iconUrl, " +
                "defaultLanguageOrders=$defaultLanguageOrders, " +
                "isPVRManageable=$isPvrManageable, " +
                "isPVRPlayback=$isPvrPlayback, " +
                "deviceTypeIsPlayback=$deviceTypeIsPlayback, " +
                "deviceTypeIsStartOver=$deviceTypeIsStartOver, " +
                "distributorId=$distributorId, " +
                "channelMaps=$channelMaps, " +
                "epgSynStatus=$epgSynStatus, " +
                "mode=$mode)"
    }

}
