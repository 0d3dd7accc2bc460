/*
 * Holds the BFF_ENABLED flag bound by Jackson, ignoring unknown keys; an absent key leaves it
 * false.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class BFF {
    @JsonProperty("BFF_ENABLED")
    var bffEnabled: Boolean = false

    override fun toString(): String = "BFF( bffEnabled=$bffEnabled )"
}
