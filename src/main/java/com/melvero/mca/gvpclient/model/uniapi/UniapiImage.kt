/*
 * Holds one image entry from JSON: its ID, URL, size, numeric type code, extension and
 * maxDateImageNeeded, each bound to the named property.
 */
package com.melvero.mca.gvpclient.model.uniapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.JvmField

/**
 * Unknown properties are ignored, and type stays a raw Int until getImageType converts it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UniapiImage(
    @JvmField
    @JsonProperty("ID")
    var id: Long = 0,

    @JvmField
    @JsonProperty("Url")
    var url: String? = null,

    @JvmField
    @JsonProperty("Width")
    var width: Int = 0,

    @JvmField
    @JsonProperty("Height")
    var height: Int = 0,

    @JvmField
    @JsonProperty("Type")
    var type: Int = 0,

    @JvmField
    @JsonProperty("Ext")
    var ext: String? = null,

    @JvmField
    @JsonProperty("maxDateImageNeeded")
    var maxDateImageNeeded: Long = 0
)
