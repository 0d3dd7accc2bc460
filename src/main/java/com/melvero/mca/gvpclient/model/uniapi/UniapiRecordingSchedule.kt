/*
 * Holds one PVR recording schedule entry as read from JSON, with times, IDs and states kept as raw
 * numbers and strings; toModel in the companion file turns the Int codes into enum types and nulls
 * into empty strings.
 */
package com.melvero.mca.gvpclient.model.uniapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.JvmField

/**
 * Unknown JSON properties are skipped and missing ones keep these defaults, so Id and ParentId
 * read as empty strings when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UniapiRecordingSchedule {
    @JvmField
    @JsonProperty("AgeRating")
    var ageRating: String? = null

    @JvmField
    @JsonProperty("ChannelId")
    var channelId: Long = 0

    @JvmField
    @JsonProperty("ChannelReferenceId")
    var channelReferenceId: String? = null

    @JvmField
    @JsonProperty("Conflicted")
    var conflicted = false

    @JvmField
    @JsonProperty("DeleteTime")
    var deleteTime: Long = 0

    @JvmField
    @JsonProperty("EndTime")
    var endTime: Long = 0

    /**
     * Raw hierarchy code from RecordingHierarchy, converted by PVRRecordingHierarchyType.fromInt.
     */
    @JvmField
    @JsonProperty("RecordingHierarchy")
    var hierarchy: Int = 0

    @JvmField
    @JsonProperty("Id")
    var id: String = ""

    @JvmField
    @JsonProperty("IsProtected")
    var isProtected = false

    @JvmField
    @JsonProperty("LastModified")
    var lastModifed: Long = 0

    @JvmField
    @JsonProperty("ParentId")
    var parentId: String = ""

    @JvmField
    @JsonProperty("ProgramId")
    var programId: Long = 0

    @JvmField
    @JsonProperty("ProgramName")
    var programName: String? = null

    @JvmField
    @JsonProperty("RecordingDuration")
    var recordingDuration: Long = 0

    @JvmField
    @JsonProperty("ScheduleId")
    var scheduleId: Long = 0

    @JvmField
    @JsonProperty("SeasonNumber")
    var seasonNumber: Long = 0

    @JvmField
    @JsonProperty("SeriesId")
    var seriesId: Long = 0

    @JvmField
    @JsonProperty("StartTime")
    var startTime: Long = 0

    /**
     * Raw state code from RecordingState, converted by PVRRecordingStateType.fromInt.
     */
    @JvmField
    @JsonProperty("RecordingState")
    var state: Int = 0

    @JvmField
    @JsonProperty("TrackId")
    var trackId: String? = null

    /**
     * Raw schedule type code, converted by PVRRecordingScheduleType.fromInt.
     */
    @JvmField
    @JsonProperty("Type")
    var type: Int = 0

    @JvmField
    @JsonProperty("UxReference")
    var uxReference: String? = null

}
