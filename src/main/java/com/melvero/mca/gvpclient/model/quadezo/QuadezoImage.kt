/*
 * Jackson-mapped image entry holding the URL, source width, height and format, and the image
 * class. Missing width or height default to 0, and the other missing keys stay null; JvmField
 * exposes each property as a plain field to Java.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoImage(
    @JvmField @JsonProperty("Url") var url: String? = null,
    @JvmField @JsonProperty("SourceImageWidth") var sourceWidth: Int = 0,
    @JvmField @JsonProperty("SourceImageHeight") var sourceHeight: Int = 0,
    @JvmField @JsonProperty("SourceImageFormat") var sourceImageFormat: String? = null,
    @JvmField @JsonProperty("ImageClass") var imageClass: String? = null)
