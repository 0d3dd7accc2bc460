/*
 * Jackson binding for one live stream entry of the provider's JSON. Each field is nullable and
 * defaults to null, so a missing key leaves its field null rather than failing.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON keys not declared below are skipped instead of causing a deserialization error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoLiveStream(
    @JvmField
    @JsonProperty("Pid")
    var pid: String? = null,
    @JvmField
    @JsonProperty("Title")
    var title: String? = null,
    @JvmField
    @JsonProperty("Quality")
    var qualityStr: String? = null,
    @JvmField
    @JsonProperty("StreamingType")
    var streamingType: String? = null,
    @JvmField
    @JsonProperty("DRMType")
    var drmType: String? = null,
    @JvmField
    @JsonProperty("PublicUrl")
    var publicUrl: String? = null,
    @JvmField
    @JsonProperty("Attributes")
    var attributes: QuadezoAttributes? = null
) {

}
