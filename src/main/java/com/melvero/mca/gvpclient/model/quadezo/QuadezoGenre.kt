/*
 * Jackson-mapped genre record in which the ShortDescription key fills description. Unknown keys
 * are ignored, and missing keys leave fields null.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoGenre(
        @JsonProperty("Pid") var pid: String? = null,
        @JsonProperty("Title") var title: String? = null,
        @JsonProperty("ShortDescription") var description: String? = null,
        @JsonProperty("AgeRatingPid") var ageRatingPid: String? = null
) {

}
