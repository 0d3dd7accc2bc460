/*
 * Holds attribute lists read from JSON by Jackson, each under a "ca_" key, and reads typed answers
 * out of them through extension functions on a nullable receiver. The helpers parse formats packed
 * into the entries: a device type followed by "_1" for per-device flags, a "-" before a quality
 * name, and a "_" between a slot type and its count or between a device type and a URL. Because
 * every helper accepts a null QuadezoAttributes and null lists, callers need no checks and get an
 * empty string, false, an empty list, null or a default value instead. No helper modifies the
 * lists.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.JvmField
import com.melvero.mca.gvpclient.model.type.QualityType
import com.melvero.mca.gvpclient.model.type.SubscriptionPurchaseType
import com.melvero.mca.gvpclient.model.type.UserType
import app.gvp.util.ListStringUtils

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoAttributes(

        @JvmField @JsonProperty("ca_requirespin")
        var requiresPin: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_devicetypes")
        var deviceTypes: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_externalurls")
        var externalurls: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_auto")
        var auto: MutableList<Boolean>? = null,

        @JvmField @JsonProperty("ca_devicetypes_qualities")
        var deviceTypesQualities: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_compatibilityType")
        var compatibilityType: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_usertypes")
        var caUserTypes: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_incompatible")
        var caIncompatible: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_isvisible")
        var caIsVisible: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_purchasetype")
        var caPurchaseType: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_status")
        var caStatus: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_slots")
        var caSlots: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_programtypeid")
        var programTypes: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_cpvrdisable")
        var cpvrDisable: MutableList<String>? = null,

        @JsonProperty("ca_devicetypes_ispvrmanageable")
        var deviceTypesIsPVRManageable: MutableList<String>? = null,

        @JsonProperty("ca_devicetypes_isstartoverenabled")
        var devicetypesIsStartOverEnabled: MutableList<String>? = null,

        @JsonProperty("ca_devicetypes_isrestarttvenabled")
        var devicetypesIsRestartTVEnabled: MutableList<String>? = null,

        @JsonProperty("ca_devicetypes_isplayback")
        var devicetypesIsPlayback: MutableList<String>? = null,

        @JsonProperty("ca_devicetypes_ispvrplayback")
        var devicetypesIsPVRPlayback: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_channelmapnumber")
        var channelMapNumber: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_channelmaps")
        var channelMaps: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_descriptors")
        var descriptors: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_blackout_target")
        var blackoutTarget: MutableList<String>? = null,

        @JvmField @JsonProperty("ca_blackout_areas")
        var blackoutAreas: MutableList<String>? = null

) {

    companion object {
        const val ALL = "null"
        /**
         * Equals the "_1" that the flag helpers below write out literally.
         */
        const val ENABLED_SUFFIX = "_1"
    }
}

/**
 * Takes the first entry starting with deviceType and passes the text after its last "-" to
 * QuadezoQualityType, e.g. "tv-HD" gives "HD". Returns the UNKNOWN value when the attributes, the
 * list or a match is missing.
 */
fun QuadezoAttributes?.getAftdQualities(deviceType: String): Int {
    this?.deviceTypesQualities?.let {
        return it.firstOrNull { it.startsWith(deviceType) }
            ?.run {
                // With no "-" in the entry, lastIndexOf gives -1, so the whole entry is parsed.
                QuadezoQualityType.fromString(
                    substring(lastIndexOf("-") +1)
                ).intValue
            }
            ?: QualityType.UNKNOWN.value
    }
    // Reached only when the attributes or the list are null; an empty list gets the same UNKNOWN
    // through firstOrNull.
    return QualityType.UNKNOWN.value
}

/**
 * Null attributes or a null list give ""; otherwise ListStringUtils decides the format, as in the
 * two joiners below.
 */
fun QuadezoAttributes?.getBackoutAreasAsString(): String = this?.blackoutAreas?.let { ListStringUtils.listToString(it) } ?: ""

fun QuadezoAttributes?.getBackoutTargetsAsString(): String = this?.blackoutTarget?.let { ListStringUtils.listToString(it) } ?: ""

fun QuadezoAttributes?.getChannelMapsAsString(): String {
    val channelMaps = this?.channelMaps ?: return ""
    return ListStringUtils.listToString(channelMaps)
}

fun QuadezoAttributes?.getDescriptorsString(): String = if (this != null) ListStringUtils.removeBrackets(descriptors) else ""

fun QuadezoAttributes?.getDeviceTypesAsString(): String {
    if (this == null) return ""
    // Null and empty lists both give "", so listToString is only called with at least one entry.
    return if (deviceTypes.isNullOrEmpty()) "" else ListStringUtils.listToString(deviceTypes)
}

fun QuadezoAttributes?.getDeviceTypesIsPlaybackAsString(): String {
    // Keeps entries containing "_1" and strips every "_1" from them, e.g. ["tv_1", "web_0"]
    // becomes ["tv"]; toList copies the list before filtering.
    val deviceTypesIsPlayback = this?.devicetypesIsPlayback?.toList()?.filter { item -> item.contains("_1") }?.map { it.replace("_1","") }
    // Null attributes, a null list or no kept entry all give "".
    return if (deviceTypesIsPlayback.isNullOrEmpty()) "" else ListStringUtils.listToString(deviceTypesIsPlayback)
}

fun QuadezoAttributes?.getDeviceTypesIsStartOverEnabledAsString(): String {
    // Same filter and stripping as the playback list above, applied to the start-over list.
    val deviceTypesIsStartOverEnabled = this?.devicetypesIsStartOverEnabled?.toList()?.filter { item -> item.contains("_1") }?.map { it.replace("_1","") }
    return if (deviceTypesIsStartOverEnabled.isNullOrEmpty()) "" else ListStringUtils.listToString(deviceTypesIsStartOverEnabled)
}

fun QuadezoAttributes?.getEpgProgramType(): String = this?.programTypes?.let { ListStringUtils.listToString(it) } ?: ""

fun QuadezoAttributes?.getExternalUrl(deviceType: String): String? {
    this?.externalurls?.forEach {
        // The "_" in the prefix stops "tv" from matching an entry for "tvbox"; the text after the
        // first "_" is returned, so "tv_abc" gives "abc".
        if (it.startsWith(deviceType + "_")) {
            return it.substring(it.indexOf("_")+1)
        }
    }
    // The first match wins; no match or null input gives null.
    return null
}

/**
 * Every entry must be numeric, because toLong throws NumberFormatException otherwise.
 */
fun QuadezoAttributes?.getIncompatible(): List<Long> = this?.caIncompatible?.map { it.toLong() } ?: listOf()

/**
 * Only the first entry is compared, case-sensitively, with "True"; a null list gives false, while
 * an empty list makes get(0) throw.
 */
fun QuadezoAttributes?.getIsVisible(): Boolean = this?.caIsVisible?.get(0) == "True"

fun QuadezoAttributes?.getMaxQuality(deviceType: String): QualityType {
    this?.deviceTypesQualities?.let {
        return it.firstOrNull { it.startsWith(deviceType) }
            ?.run {
                // Same lookup as getAftdQualities, but the int is turned into a QualityType, and
                // the default is HD rather than UNKNOWN.
                QualityType.fromInt(QuadezoQualityType.fromString(substring(lastIndexOf("-") +1)).intValue)
            }
            ?: QualityType.HD
    }
    return QualityType.HD
}

fun QuadezoAttributes?.getNumOfItemsForSlotType(slotType: String): Int {
    this?.caSlots?.let {
        // Uses contains, so the slot type may appear anywhere in the entry; the first match wins.
        return it.firstOrNull {
            it.contains("$slotType" + "_")
        }?.run {
            // For slotType "movie", "movie_5" becomes "5" and returns 5; a non-numeric remainder
            // makes toInt throw.
            replace("$slotType" + "_", "").toInt()
        }
            ?: 0
    }

    // Null attributes or list give 0, the same as finding no match.
    return 0
}

/**
 * Only the first entry is used; null input passes null to fromString, and an empty list makes
 * get(0) throw.
 */
fun QuadezoAttributes?.getPurchaseType(): SubscriptionPurchaseType = SubscriptionPurchaseType.fromString(this?.caPurchaseType?.get(0))

/**
 * True only if some entry is exactly "True"; case matters.
 */
fun QuadezoAttributes?.getRequiresPin(): Boolean = this?.requiresPin?.contains("True") ?: false

fun QuadezoAttributes?.getSlotTypes(): List<String>? {
    this?.caSlots?.takeIf { it.isNotEmpty() }?.let {
        // Keeps the text before the first "_", so "movie_5" gives "movie"; an entry without "_"
        // gives index -1, and substring throws.
        return it.map { it.substring(0,it.indexOf("_") ) }
    }
    // Returns null, not an empty list, when the list is null or empty.
    return null
}

/**
 * Maps entries one to one and keeps their order; absent data gives an empty list.
 */
fun QuadezoAttributes?.getUserTypes(): List<UserType> = this?.caUserTypes?.map { UserType.fromString(it) } ?: listOf()

fun QuadezoAttributes?.isCPVRDisable(): Boolean {
    // String.toBoolean is true only for "true", ignoring case, so any other joined text gives
    // false.
    return this?.cpvrDisable?.let { ListStringUtils.listToString(it) }?.toBoolean() ?: false
}

fun QuadezoAttributes?.isPVRManagable(deviceType: String): Boolean {
    // Needs an exact entry deviceType + "_1": "tv" matches "tv_1" but not "tv_10" or "tv_0". The
    // four checks below follow the same rule on their own lists.
    return this?.deviceTypesIsPVRManageable?.contains("$deviceType" + "_1") ?: false
}

fun QuadezoAttributes?.isPVRPlayback(deviceType: String): Boolean {
    return this?.devicetypesIsPVRPlayback?.contains("$deviceType" + "_1") ?: false
}

fun QuadezoAttributes?.isPlayback(deviceType: String): Boolean {
    return this?.devicetypesIsPlayback?.contains("$deviceType" + "_1") ?: false
}

fun QuadezoAttributes?.isRestartTV(deviceType: String): Boolean {
    return this?.devicetypesIsRestartTVEnabled?.contains("$deviceType" + "_1") ?: false
}

fun QuadezoAttributes?.isStartOver(deviceType: String): Boolean {
    return this?.devicetypesIsStartOverEnabled?.contains("$deviceType" + "_1") ?: false
}

/**
 * Only the first entry is compared with ACTIVE.value; a null list gives false, and an empty list
 * makes get(0) throw.
 */
fun QuadezoAttributes?.isStatusActive(): Boolean = this?.caStatus?.get(0) == QuadezoSubscriptionStatusType.ACTIVE.value
