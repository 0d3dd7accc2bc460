/*
 * Reads the BlackoutArea number from JSON, which stays null when the key is absent, and ignores
 * all other keys.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class VideoServiceInfo {
    @JsonProperty("BlackoutArea")
    var blackoutArea: Int? = null

    override fun toString(): String {
        return "VideoServiceInfo(blackoutArea=$blackoutArea)"
    }
}
