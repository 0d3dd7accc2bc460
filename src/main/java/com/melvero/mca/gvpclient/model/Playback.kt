/*
 * Maps a JSON Playback flag, which stays true when the key is missing, and ignores any other keys.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Playback {
    @JsonProperty("Playback")
    var playback = true

    override fun toString(): String {
        return "Playback(playback=$playback)"
    }
}
