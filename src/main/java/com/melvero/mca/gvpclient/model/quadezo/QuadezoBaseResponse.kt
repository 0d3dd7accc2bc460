/*
 * Wraps a Jackson-read reply: an optional content payload of any non-null type plus status fields,
 * where unknown JSON keys are ignored and absent numbers default to zero.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoBaseResponse<out T : Any>(
    @JsonProperty("Content") val content: T?,
    @JsonProperty("HttpStatusCode") val httpStatusCode: Int = 0,
    @JsonProperty("Severity") val severity: Int = 0,
    @JsonProperty("StatusCode") val statusCode: Int = 0,
    @JsonProperty("StatusMessage") val statusMessage: String? = ""
)
