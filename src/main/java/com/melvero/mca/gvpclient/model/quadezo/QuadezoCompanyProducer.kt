/*
 * Jackson-mapped producer record in which every field defaults to null, so missing keys are
 * allowed and unknown keys are ignored.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoCompanyProducer(
        @JsonProperty("Pid") var pid: String? = null,
        @JsonProperty("Images") var images: QuadezoImages? = null,
        @JsonProperty("Title") var title: String? = null
)
