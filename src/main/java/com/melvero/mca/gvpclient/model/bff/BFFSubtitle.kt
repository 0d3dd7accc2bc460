/*
 * Subtitle entry bound from JSON, where unknown keys are ignored and every property is nullable.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFSubtitle(
    val pid: String?,
    val contentType: String?,
    val isoLanguageCode: String?,
    val url: String?
)
