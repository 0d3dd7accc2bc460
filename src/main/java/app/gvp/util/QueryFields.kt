/*
 * Builds the field-list strings sent with GVP queries, one function per kind of entity. Each
 * passes a fixed array of field names to ListStringUtils.joinSortedIgnoreCase and builds a new
 * string on every call. Several lists overlap: channelLogoFields is a subset of channelFields, and
 * descriptorFields contains both blackoutFields names.
 */
package app.gvp.util

object QueryFields {

fun channelFields(): String =
    ListStringUtils.joinSortedIgnoreCase(arrayOf(
        "pid",
        "name",
        "channelNumber",
        "dvr",
        "epglivechannelreferenceid",
        "CallLetter",
        "providerChannel",
        "lxdchannel",
        "images.Logo",
        "images.Icon",
        "AdvancedCDNServices",
        "CdnBuffer",
        "DefaultLanguageOrders",
        "DistributorId"
    ))

/**
 * Holds four of the names in channelFields: pid, the two image fields and CallLetter.
 */
fun channelLogoFields(): String =
    ListStringUtils.joinSortedIgnoreCase(arrayOf(
        "pid",
        "images.Logo",
        "images.Icon",
        "CallLetter"
    ))

fun titleLogoFields(): String = ListStringUtils.joinSortedIgnoreCase(arrayOf("pid", "title", "name", "images.Logo", "images.Icon"))

/**
 * Lists the same 16 names as liveProgramFields in another order, plus a second AgeRatingPid, so
 * any effect of the repeat rests on joinSortedIgnoreCase.
 */
fun programFields(): String =
    ListStringUtils.joinSortedIgnoreCase(arrayOf(
        "AgeRatingPid",
        "ChannelName",
        "description",
        "End",
        "EpgNetworkDvr",
        "EpgSerieId",
        "liveChannelPid",
        "LiveProgramPid",
        "pid",
        "shortdescription",
        "Start",
        "title",
        "images.VideoFrame",
        "images.Banner",
        "AgeRatingPid",
        "seasonnumber",
        "ForbiddenTechnology"
    ))

fun liveProgramFields(): String =
    ListStringUtils.joinSortedIgnoreCase(arrayOf(
        "pid",
        "liveChannelPid",
        "ChannelName",
        "EpgSerieId",
        "Start",
        "End",
        "LiveProgramPid",
        "title",
        "description",
        "shortdescription",
        "AgeRatingPid",
        "EpgNetworkDvr",
        "images.VideoFrame",
        "images.Banner",
        "seasonnumber",
        "ForbiddenTechnology"
    ))

/**
 * Field names here are lower or mixed case as written; descriptorFields asks for CA_ChannelMaps
 * rather than ca_channelmaps.
 */
fun channelMapFields(): String =
    ListStringUtils.joinSortedIgnoreCase(arrayOf(
        "CA_DeviceTypes_IsStartOverEnabled",
        "CA_DeviceTypes_IsPlayback",
        "ca_channelmapnumber",
        "CA_DeviceTypes_Qualities",
        "CA_DeviceTypes_IsPvrManageable",
        "CA_DeviceTypes_isPvrPlayback",
        "ca_channelmaps"
    ))

fun blackoutFields(): String = ListStringUtils.joinSortedIgnoreCase(arrayOf("ca_blackout_target", "ca_blackout_areas"))

fun descriptorFields(): String = ListStringUtils.joinSortedIgnoreCase(arrayOf(
    "CA_ProgramTypeId",
    "CA_CpvrDisable",
    "CA_ChannelMaps",
    "ca_blackout_target",
    "ca_blackout_areas",
    "ca_descriptors"
))

/**
 * Passes exactly the same six names as descriptorFields.
 */
fun pvrDescriptorFields(): String = ListStringUtils.joinSortedIgnoreCase(arrayOf(
    "CA_ProgramTypeId",
    "CA_CpvrDisable",
    "CA_ChannelMaps",
    "ca_blackout_target",
    "ca_blackout_areas",
    "ca_descriptors"
))

fun productFields(): String = ListStringUtils.joinSortedIgnoreCase(arrayOf("ProductDependencies", "media"))
}
