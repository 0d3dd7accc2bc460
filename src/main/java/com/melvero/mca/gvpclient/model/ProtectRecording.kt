/*
 * Reads the IsProtected flag from JSON, leaving it false when the key is absent and ignoring any
 * other keys.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ProtectRecording {
    @JsonProperty("IsProtected")
    var isProtected = false

    override fun toString(): String {
        return "ProtectRecording(isProtected=$isProtected)"
    }
}
