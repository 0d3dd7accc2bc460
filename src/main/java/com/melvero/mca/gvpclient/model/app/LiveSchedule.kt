/*
 * Models one scheduled programme of a live channel as a parcelable data class, together with
 * nullable-receiver extensions that classify a programme against the configured server time. The
 * airing checks all read GvpConfiguration.getServerTimeSeconds() on each call, so their result
 * changes as time passes and needs no stored state. A programme counts as empty when it is null or
 * its id is -1. Parcelling writes fields in a fixed order that Creator.createFromParcel reads back
 * in the same order.
 */
package com.melvero.mca.gvpclient.model.app

import app.aura.profile.GvpConfiguration
import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.interfaces.ContentWiseItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import kotlin.jvm.JvmField

/**
 * Compare two program lists
 *
 * @param list1         List<LiveSchedule> may be NULL
 * @param list2         List<LiveSchedule> may be NULL
 * @return              true if both lists are equal
 */
fun equalsProgramList(list1: List<LiveSchedule>?, list2: List<LiveSchedule>?): Boolean {
    // List equality compares elements pairwise with the data class equals, so two nulls are equal
    // and only constructor properties count; pvrSchedule is ignored.
    return list1 == list2
}

/**
 * A null receiver gives UNKNOWN without reading the clock.
 */
val LiveSchedule?.airingState: LiveSchedule.LiveProgramAiringState
    get() {
        if (this == null) {
            return LiveSchedule.LiveProgramAiringState.UNKNOWN
        }

        val serverTime = GvpConfiguration.getServerTimeSeconds()

        // A zero start or end time means the times were never set, so no airing state can be
        // derived.
        if (isEmpty || this.startTime == 0L || this.endTime == 0L) {
            return LiveSchedule.LiveProgramAiringState.UNKNOWN
        } else if (this.startTime <= serverTime && this.endTime > serverTime) {
            return LiveSchedule.LiveProgramAiringState.ON_NOW
        } else if (serverTime < this.startTime) {
            return LiveSchedule.LiveProgramAiringState.UPCOMING
        } else if (serverTime >= this.endTime) {
            return LiveSchedule.LiveProgramAiringState.JUST_AIRED
        }

        return LiveSchedule.LiveProgramAiringState.UNKNOWN
    }

/**
 * -1 is the default _id and matches EMPTY_PROGRAM, so a schedule built with no id counts as empty.
 */
val LiveSchedule?.isEmpty: Boolean
    get() = this == null || this.id == -1L

val LiveSchedule?.isOnNowOrUpcomingProgram: Boolean
    get() = this != null && (isUpcomingProgram || isOnNowProgram)

/**
 * Unlike airingState, this check skips the empty and zero-time guards, so a schedule with both
 * times 0 is never on now.
 */
val LiveSchedule?.isOnNowProgram: Boolean
    get() {
        if (this == null) {
            return false
        }

        val serverTime = GvpConfiguration.getServerTimeSeconds()
        return this.startTime <= serverTime && this.endTime > serverTime
    }

/**
 * Check if program has not started yet.
 *
 * @return true if program has not started yet.
 */
val LiveSchedule?.isUpcomingProgram: Boolean
    get() = this != null && GvpConfiguration.getServerTimeSeconds() < this.startTime

/**
 * The class takes part in the content-wise, editorial and video-frame interfaces, and all its data
 * lives in mutable Java-visible fields with defaults.
 */
data class LiveSchedule (
        @JvmField var _id: Long = -1L,
        @JvmField var epgVersion: Long = 0L,
        @JvmField var epgProgramId: Long = 0L,
        @JvmField var channelId: Long = 0L,
        @JvmField var name: String = "",
        @JvmField var shortDescription: String = "",
        @JvmField var detailDescription: String = "",
        @JvmField var startTime: Long = 0L,
        @JvmField var endTime: Long = 0L,
        @JvmField var ageRating: Long = 0L,
        @JvmField var images: Images? = null,
        @JvmField var coverImageUrl: String = "",
        @JvmField var videoFrameImageUrl: String = "",
        @JvmField var bannerImageUrl: String = "",
        @JvmField var epgNetworkDvrFlag: Boolean = false,
        @JvmField var epgSeriesId: Long = 0L,
        @JvmField var epgSeasonNumber: Int = 0,
        @JvmField var epgProgramType: String = "",
        @JvmField var epgProgramGenre: String = "",
        @JvmField var forbiddenTechnology: ForbiddenTechnologyType = ForbiddenTechnologyType.UNKNOWN,
        @JvmField var cpvrDisable: Boolean = false,
        @JvmField var channelMode: LiveChannelMode = LiveChannelMode.NONE,
        @JvmField var channelMaps: String = "",
        @JvmField var descriptors: String = "",
        @JvmField var blackoutTargets: String? = null,
        @JvmField var blackoutAreas: String? = null,
        @JvmField var isBlocked: Boolean = false,
        @JvmField var trackId: String = ""
) :ContentWiseItem, EditorialItem, VideoFrameItem, Parcelable {

    // Values returned by airingState; UNKNOWN also covers null, empty and unset times.
    enum class LiveProgramAiringState {
        UPCOMING,
        JUST_AIRED,
        ON_NOW,
        UNKNOWN
    }

    // The interface id is a view over _id, so Java code writing the field and Kotlin code using id
    // see the same value.
    override var id: Long
        get() = _id
        set(value) {
            _id = value
        }

    // Declared outside the constructor, so it is left out of equals, hashCode, copy and the
    // parcel.
    @JvmField
    var pvrSchedule: PVRRecordingSchedule? = null

    //with Id default constructor - create LiveSchedule with only ID
    constructor(id: Long) : this() {
        // Every other field keeps its default value.
        this._id = id
    }

    override fun getEditorialImageUrl(): String = bannerImageUrl

    override fun getTrackID(): String = trackId

    override fun getVideoFrameImageUrl(): String = videoFrameImageUrl

    // Integer percent of the programme already aired: start 1000, end 2000 and server time 1500
    // give 500 * 100 / 1000 = 50. It drops below 0 before the start and goes past 100 after the
    // end, and zero length gives 0.
    val elapsedTimePercentage: Int
        get() = if (endTime - startTime != 0L) ((GvpConfiguration.getServerTimeSeconds() - startTime) * 100 / (endTime - startTime)).toInt() else 0

    // Fixes the Java getter name to getPVRStateType.
    @get:JvmName("getPVRStateType")
    val pvrStateType: PVRRecordingStateType
        get() = pvrSchedule?.pvrStateType ?: PVRRecordingStateType.NO_STATE

    // A map id of 0 or less accepts every channel. Otherwise the check is a substring test on
    // channelMaps, for example id 12 matches "12,40".
    fun isValidForUserChannelMap(userChannelMapId: Long): Boolean = if (userChannelMapId > 0) channelMaps.contains(userChannelMapId.toString()) else true

    // The write order must match the argument order in Creator.createFromParcel exactly, since the
    // parcel holds no field names.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(_id)
        parcel.writeLong(epgVersion)
        parcel.writeLong(epgProgramId)
        parcel.writeLong(channelId)
        parcel.writeString(name)
        parcel.writeString(shortDescription)
        parcel.writeString(detailDescription)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(ageRating)
        // A 1 or 0 marker tells the reader whether Images data follows.
        if (images != null) {
            parcel.writeInt(1)
            images!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(coverImageUrl)
        parcel.writeString(videoFrameImageUrl)
        parcel.writeString(bannerImageUrl)
        parcel.writeInt(if (epgNetworkDvrFlag) 1 else 0)
        parcel.writeLong(epgSeriesId)
        parcel.writeInt(epgSeasonNumber)
        parcel.writeString(epgProgramType)
        parcel.writeString(epgProgramGenre)
        // Enums are stored by name and restored with valueOf, which throws if the name no longer
        // exists.
        parcel.writeString(forbiddenTechnology.name)
        parcel.writeInt(if (cpvrDisable) 1 else 0)
        parcel.writeString(channelMode.name)
        parcel.writeString(channelMaps)
        parcel.writeString(descriptors)
        parcel.writeString(blackoutTargets)
        parcel.writeString(blackoutAreas)
        parcel.writeInt(if (isBlocked) 1 else 0)
        parcel.writeString(trackId)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Reads values in the constructor's parameter order, which mirrors writeToParcel.
    class Creator : Parcelable.Creator<LiveSchedule> {
        override fun createFromParcel(parcel: Parcel): LiveSchedule {
            return LiveSchedule(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    if (parcel.readInt() != 0) Images.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    ForbiddenTechnologyType.valueOf(parcel.readString()),
                    parcel.readInt() != 0,
                    LiveChannelMode.valueOf(parcel.readString()),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<LiveSchedule?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * Id marking an empty programme, the same as the default _id.
         */
        const val EMPTY_PROGRAM = -1L
        const val NO_EPG_VERSION = 0L

        @JvmField
        val CREATOR: Parcelable.Creator<LiveSchedule> = Creator()
    }
}
