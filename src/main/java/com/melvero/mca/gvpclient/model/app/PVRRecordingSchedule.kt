package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

import com.melvero.mca.gvpclient.model.type.PVRRecordingHierarchyType
import com.melvero.mca.gvpclient.model.type.PVRRecordingScheduleType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

/**
 * Custom class to manage PVR Recording Schedule.
 */
data class PVRRecordingSchedule(

    @JvmField var id: String = "",

    @JvmField var scheduleId: Long = 0L,

    @JvmField var parentId: String = "",

    @JvmField var pvrStateType: PVRRecordingStateType = PVRRecordingStateType.NO_STATE,

    @JvmField var seriesId: Long = 0L,

    @JvmField var startTime: Long = 0L,

    @JvmField var endTime: Long = 0L,

    @JvmField var recordingDuration: Long = 0L,

    @JvmField var type: PVRRecordingScheduleType = PVRRecordingScheduleType.UNKNOWN,

    @JvmField var lastModifed: Long = 0L,

    @JvmField var conflicted: Boolean = false,

    @JvmField var hierarchy: PVRRecordingHierarchyType = PVRRecordingHierarchyType.PARENT,

    @JvmField var channelId: Long = 0L,

    @JvmField var channelReferenceId: String = "",

    @JvmField var programId: Long = 0L,

    @JvmField var programName: String = "",

    @JvmField var seasonNumber: Long = 0L,

    @JvmField var isProtected: Boolean = false,

    @JvmField var deleteTime: Long = 0L,

    @JvmField var ageRating: String = "",

    @JvmField var trackId: String = "",

    @JvmField var uxReference: String = ""

) : Parcelable {

        companion object {
            /**
             * Constant to mark not defined recording duration.
             */
            @JvmField
            val UNDEFINED_DURATION = 0L

            /**
             * Constant to mark not defined date.
             */
            @JvmField
            val UNDEFINED_DATE = 0

            /**
             * Creator item for Parcelable recreation.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<PVRRecordingSchedule> = object : Parcelable.Creator<PVRRecordingSchedule> {
                override fun createFromParcel(parcel: Parcel): PVRRecordingSchedule {
                    // Reads fields in exactly the order writeToParcel writes them. Enums are
                    // restored by name, so valueOf throws IllegalArgumentException if the name is
                    // unknown. Booleans are read as ints, where any non-zero value is true.
                    return PVRRecordingSchedule(
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString(),
                        PVRRecordingStateType.valueOf(parcel.readString()),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        PVRRecordingScheduleType.valueOf(parcel.readString()),
                        parcel.readLong(),
                        parcel.readInt() != 0,
                        PVRRecordingHierarchyType.valueOf(parcel.readString()),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readInt() != 0,
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                // Parcelable.Creator requires a sized array of nulls; the framework fills it.
                override fun newArray(size: Int): Array<PVRRecordingSchedule?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Get recording unique identifier.
         * @return recording identifier
         */
        fun getRecordingId(): Long {
            // Throws NumberFormatException when id is not a decimal number, including the default
            // empty string.
            return id.toLong()
        }

        /**
         * Check if any recording schedule type for that item.
         * @return {@code true} if the item is a recording schedule serie type
         */
        fun isRecordingScheduleSerieType(): Boolean {
            // Needs both a non-zero seriesId and the SERIE type; a SERIE item with seriesId 0 is
            // not treated as a series.
            return (seriesId != 0L) && (type == PVRRecordingScheduleType.SERIE)
        }

        /**
         * Gets a value indicating whether a state of the recording has been defined.
         * @return {@code true} if the state of the recording has been defined. If state is noState then the recording is
         * not studied.
         */
        val isStateDefined: Boolean
            get() = pvrStateType != PVRRecordingStateType.NO_STATE

        /**
         * Gets a value indicating whether contains a valid identifier for scheduling or could be scheduled as asset,
         *  otherwise this schedule is just virtual and cannot be used to scheduling.
         * @return {@code true} if this schedule can be scheduled
         */
        val isValidScheduled: Boolean
            get() = (scheduleId != 0L || (channelId != 0L && startTime != 0L))

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order is the wire format and must stay in step with createFromParcel. A new
         * field has to be added at the same position in both. Enums are written by name, so
         * renaming a constant breaks reading.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeLong(scheduleId)
            parcel.writeString(parentId)
            parcel.writeString(pvrStateType.name)
            parcel.writeLong(seriesId)
            parcel.writeLong(startTime)
            parcel.writeLong(endTime)
            parcel.writeLong(recordingDuration)
            parcel.writeString(type.name)
            parcel.writeLong(lastModifed)
            parcel.writeInt(if (conflicted) 1 else 0)
            parcel.writeString(hierarchy.name)
            parcel.writeLong(channelId)
            parcel.writeString(channelReferenceId)
            parcel.writeLong(programId)
            parcel.writeString(programName)
            parcel.writeLong(seasonNumber)
            parcel.writeInt(if (isProtected) 1 else 0)
            parcel.writeLong(deleteTime)
            parcel.writeString(ageRating)
            parcel.writeString(trackId)
            parcel.writeString(uxReference)
        }


}
