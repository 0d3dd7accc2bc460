/*
 * Holds one age rating read from JSON by Jackson, each field bound to the named property; toModel
 * copies it into the app's AgeRating.
 */
package com.melvero.mca.gvpclient.model.uniapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.JvmField

/**
 * Unknown JSON properties are skipped, and absent ones keep the defaults below, so a missing Age
 * reads as 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UniapiAgeRating(
    @JvmField
    @JsonProperty("Age")
    var age: Int = 0,

    @JvmField
    @JsonProperty("Icon")
    var icon: UniapiImage? = null,

    @JvmField
    @JsonProperty("ID")
    var id: Long = 0,

    @JvmField
    @JsonProperty("IsAdult")
    var isAdult: Boolean = false,

    @JvmField
    @JsonProperty("Name")
    var name: String? = null,

    @JvmField
    @JsonProperty("Title")
    var title: String? = null,

    @JvmField
    @JsonProperty("Code")
    var code: String? = null,

    @JvmField
    @JsonProperty("IsHidden")
    var isHidden: Boolean = false
)
