/*
 * Jackson model of a subscription as read from JSON: identity, text, flags, nested attributes,
 * images and relations, each bound to its own key, with unknown keys ignored. Only pid, relations
 * and title are JvmField public fields; the rest are properties with accessors.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

@JsonIgnoreProperties(ignoreUnknown = true)
class QuadezoSubscription {
    @JsonProperty("UxReferenceLayout")
    var uxReferenceLayout: String? = null

    @JsonProperty("Attributes")
    var attributes: QuadezoAttributes? = null

    /**
     * Kept internal so that only this module reads the raw QuadezoImages.
     */
    @JsonProperty("Images")
    internal var _images: QuadezoImages? = null

    @JsonProperty("Pid")
    @JvmField
    var pid: String? = null

    @JsonProperty("ExternalUrl")
    var externalUrl: String? = null

    @JsonProperty("Description")
    var description: String? = null

    @JsonProperty("ShortDescription")
    var shortDescription: String? = null

    @JsonProperty("Relations")
    @JvmField
    var relations: QuadezoRelations? = null

    @JsonProperty("Title")
    @JvmField
    var title: String? = null

    /**
     * Both flags stay false when their keys are absent.
     */
    @JsonProperty("IsOtt")
    var isOtt: Boolean = false

    @JsonProperty("RequiresPin")
    var requiresPin: Boolean = false
}
