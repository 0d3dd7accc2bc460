package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.JvmField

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
        /**
         * This is the four-character text "null", not a null reference. A null check never matches
         * it, so test it with equals against entries.
         */
        const val ALL = "null"
        /**
         * Two characters appended to a value, so "abc" + ENABLED_SUFFIX gives "abc_1". Matching
         * uses the exact text, and case matters.
         */
        const val ENABLED_SUFFIX = "_1"
    }
}
