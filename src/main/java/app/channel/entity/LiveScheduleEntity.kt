/*
 * Maps one row of the program table, which holds the schedule entries that the channel relation
 * loads by channel_id. Each row carries its owning channel's id, an epg version and program id,
 * timing, rating, image links, recording flags, type and genre lists, blackout data and a mode. As
 * in the channel entity, equals, hashCode and toString are hand-written over every constructor
 * property in the same order. Two rows are therefore equal only when every column matches,
 * including the order of the list columns.
 */
package app.channel.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType
import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType

/**
 * The primary key is the triple (_id, channel_id, epg_program_id), so the same _id may appear on
 * several rows as long as the channel or epg program id differs. Two rows with the same triple
 * collide on insert, and the outcome depends on the DAO's conflict strategy.
 */
@Entity(
    tableName = "program", primaryKeys = ["_id", "channel_id", "epg_program_id"]
)
/**
 * Unlike LiveChannelEntity, no parameter has a default, so every column must be supplied.
 * programTypes and programGenres are lists held in single columns, which Room can store only
 * through a registered type converter.
 */
class LiveScheduleEntity constructor(
    @ColumnInfo(name = "_id")
    val id: Long,
    @ColumnInfo(name = "channel_id")
    val channelId: Long,
    @ColumnInfo(name = "epg_version")
    val epgVersion: Long,
    @ColumnInfo(name = "epg_program_id")
    val epgProgramId: Long,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "short_description")
    val shortDescription: String,
    @ColumnInfo(name = "detail_description")
    val detailDescription: String,
    @ColumnInfo(name = "start_time")
    val startTime: Long,
    @ColumnInfo(name = "end_time")
    val endTime: Long,
    @ColumnInfo(name = "age_rating")
    val ageRating: Long,
    @ColumnInfo(name = "cover_image_url")
    val coverImageUrl: String,
    @ColumnInfo(name = "videoframe_image_url")
    val videoFrameImageUrl: String,
    @ColumnInfo(name = "banner_image_url")
    val bannerImageUrl: String,
    @ColumnInfo(name = "epg_network_dvr")
    val isEpgNetworkDvr: Boolean,
    @ColumnInfo(name = "epg_series_id")
    val epgSeriesId: Long,
    @ColumnInfo(name = "epg_season_number")
    val epgSeasonNumber: Int,
    @ColumnInfo(name = "epg_program_type")
    val programTypes: List<ProgramType>,
    @ColumnInfo(name = "epg_program_genre")
    val programGenres: List<GenreType>,
    @ColumnInfo(name = "cpvr_disable")
    val isCpvrDisable: Boolean,
    @ColumnInfo(name = "forbidden_technology")
    val forbiddenTechnology: ForbiddenTechnologyType,
    @ColumnInfo(name = "channel_maps")
    val channelMaps: String,
    @ColumnInfo(name = "descriptors")
    val descriptors: String,
    @ColumnInfo(name = "blackout_target")
    val blackoutTargets: String,
    @ColumnInfo(name = "blackout_area")
    val blackoutArea: String,
    @ColumnInfo(name = "mode")
    val mode: LiveChannelMode
) {
    // Mirrors hashCode property for property; a new constructor property must be added to both
    // methods, or equal rows could hash apart.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is LiveScheduleEntity)
            id == other.id && channelId == other.channelId &&
                    epgVersion == other.epgVersion &&
                    epgProgramId == other.epgProgramId && name == other.name &&
                    shortDescription == other.shortDescription && detailDescription == other.detailDescription &&
                    startTime == other.startTime && endTime == other.endTime && ageRating == other.ageRating &&
                    coverImageUrl == other.coverImageUrl && videoFrameImageUrl == other.videoFrameImageUrl &&
                    bannerImageUrl == other.bannerImageUrl && isEpgNetworkDvr == other.isEpgNetworkDvr &&
                    epgSeriesId == other.epgSeriesId && epgSeasonNumber == other.epgSeasonNumber &&
                    programTypes == other.programTypes &&
                    programGenres == other.programGenres && isCpvrDisable == other.isCpvrDisable &&
                    forbiddenTechnology == other.forbiddenTechnology && channelMaps == other.channelMaps &&
                    descriptors == other.descriptors && blackoutTargets == other.blackoutTargets &&
                    blackoutArea == other.blackoutArea && mode == other.mode else false
    }

    // Folds each property with the 31 multiplier in declaration order, wrapping silently on Int
    // overflow. Example with id = 5 and channelId = 7: the fold starts at 5, then gives 31 * 5 + 7
    // = 162 before epgVersion is folded in.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + channelId.hashCode()
        result = 31 * result + epgVersion.hashCode()
        result = 31 * result + epgProgramId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + shortDescription.hashCode()
        result = 31 * result + detailDescription.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + ageRating.hashCode()
        result = 31 * result + coverImageUrl.hashCode()
        result = 31 * result + videoFrameImageUrl.hashCode()
        result = 31 * result + bannerImageUrl.hashCode()
        result = 31 * result + (if (isEpgNetworkDvr) 1 else 0)
        result = 31 * result + epgSeriesId.hashCode()
        // epgSeasonNumber is already an Int, so it is added directly; calling hashCode on an Int
        // would return the same value.
        result = 31 * result + epgSeasonNumber
        // List hashing depends on element order, matching the list comparison in equals, so genres
        // [A, B] and [B, A] compare unequal.
        result = 31 * result + programTypes.hashCode()
        result = 31 * result + programGenres.hashCode()
        result = 31 * result + (if (isCpvrDisable) 1 else 0)
        result = 31 * result + forbiddenTechnology.hashCode()
        result = 31 * result + channelMaps.hashCode()
        result = 31 * result + descriptors.hashCode()
        result = 31 * result + blackoutTargets.hashCode()
        result = 31 * result + blackoutArea.hashCode()
        result = 31 * result + mode.hashCode()
        return result
    }

    // Labels such as forbiddenTech and coverImageURL differ from the property names, so log output
    // uses these spellings.
    override fun toString(): String {
        return "LiveScheduleEntity(" +
                "id=$id, " +
                "channelId=$channelId, " +
                "epgVersion=$epgVersion, " +
                "epgProgramId=$epgProgramId, " +
                "name=$name, shortDescription=$shortDescription, " +
                "detailDescription=$detailDescription, startTime=$startTime, " +
                "endTime=$endTime, ageRating=$ageRating, " +
                "coverImageURL=$coverImageUrl, " +
                "videoFrameImageURL=$videoFrameImageUrl, " +
                "bannerImageURL=$bannerImageUrl, " +
                "isEpgNetworkDVR=$isEpgNetworkDvr, " +
                "epgSeriesId=$epgSeriesId, " +
                "epgSeasonNumber=$epgSeasonNumber, " +
                "programTypes=$programTypes, " +
                "programGenres=$programGenres, " +
                "isCPVRDisable=$isCpvrDisable, " +
                "forbiddenTech=$forbiddenTechnology, " +
                "channelMaps=$channelMaps, " +
                "descriptors=$descriptors, " +
                "blackoutTargets=$blackoutTargets, " +
                "blackoutArea=$blackoutArea, " +
                "mode=$mode)"
    }


}
