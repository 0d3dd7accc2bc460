/*
 * Binds POSTPADDING_TIME into a Long; when the key is absent the field stays -1.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class StartOver {
    @JsonProperty("POSTPADDING_TIME")
    var postPaddingTime: Long = -1

}
