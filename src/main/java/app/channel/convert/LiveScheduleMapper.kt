/*
 * Converts live schedule data between the Room entity and the client model, field by field, in
 * both directions. Program types and genres are stored as comma-separated numeric values, so each
 * direction passes through the join or parse helpers below.
 */
package app.channel.convert

import app.channel.entity.LiveScheduleEntity
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType

object LiveScheduleMapper {

    /**
     * Runs inside with(entity), so the unqualified names on the right are entity properties and
     * the named arguments are LiveSchedule parameters.
     */
    fun toLiveSchedule(entity: LiveScheduleEntity) = with(entity) { LiveSchedule(
        _id = id,
        epgVersion = epgVersion,
        epgProgramId = epgProgramId,
        channelId = channelId,
        name = name,
        shortDescription = shortDescription,
        detailDescription = detailDescription,
        startTime = startTime,
        endTime = endTime,
        ageRating = ageRating,
        coverImageUrl = coverImageUrl,
        videoFrameImageUrl = videoFrameImageUrl,
        bannerImageUrl = bannerImageUrl,
        epgNetworkDvrFlag = isEpgNetworkDvr,
        epgSeriesId = epgSeriesId,
        epgProgramType = joinProgramTypes(programTypes),
        epgProgramGenre = joinGenreTypes(programGenres),
        forbiddenTechnology = forbiddenTechnology,
        cpvrDisable = isCpvrDisable,
        channelMode = mode,
        channelMaps = channelMaps,
        descriptors = descriptors,
        blackoutTargets = blackoutTargets,
        blackoutAreas = blackoutArea
    ) }

    /**
     * A positive origVersion replaces the schedule's epgVersion (origVersion 7 stores 7), while 0
     * or less keeps schedule.epgVersion; null blackout fields are stored as empty strings.
     */
    fun toScheduleEntity(schedule: LiveSchedule, origVersion: Long) = with(schedule) { LiveScheduleEntity(
        id = id,
        channelId = channelId,
        epgVersion = if (origVersion > 0L) origVersion else epgVersion,
        epgProgramId = epgProgramId,
        name = name,
        shortDescription = shortDescription,
        detailDescription = detailDescription,
        startTime = startTime,
        endTime = endTime,
        ageRating = ageRating,
        coverImageUrl = coverImageUrl,
        videoFrameImageUrl = videoFrameImageUrl,
        bannerImageUrl = bannerImageUrl,
        isEpgNetworkDvr = epgNetworkDvrFlag,
        epgSeriesId = epgSeriesId,
        epgSeasonNumber = epgSeasonNumber,
        programTypes = parseProgramTypes(epgProgramType),
        programGenres = parseGenreTypes(epgProgramGenre),
        forbiddenTechnology = forbiddenTechnology,
        isCpvrDisable = cpvrDisable,
        channelMaps = channelMaps,
        descriptors = descriptors,
        blackoutTargets = blackoutTargets ?: "",
        blackoutArea = blackoutAreas ?: "",
        mode = channelMode
    ) }

    /**
     * Joins each enum's value with commas, so values 1 and 3 give "1,3", and an empty list gives
     * an empty string.
     */
    @JvmStatic
    fun joinProgramTypes(list: List<ProgramType>) = list.map { it.value }.joinToString(",")

    @JvmStatic
    fun joinGenreTypes(list: List<GenreType>) = list.map { it.value }.joinToString(",")

    /**
     * An empty piece becomes UNKNOWN, so "" gives [UNKNOWN] rather than an empty list, and a
     * non-numeric piece makes toInt throw NumberFormatException.
     */
    @JvmStatic
    fun parseProgramTypes(str: String) = str.split(",").map { if (it.isNotEmpty()) ProgramType.fromInt(it.toInt()) else ProgramType.UNKNOWN }

    /**
     * Parses the same way as parseProgramTypes: "" gives [UNKNOWN], and a piece like "a" throws.
     */
    @JvmStatic
    fun parseGenreTypes(str: String) = str.split(",").map { if (it.isNotEmpty()) GenreType.fromInt(it.toInt()) else GenreType.UNKNOWN }

}
