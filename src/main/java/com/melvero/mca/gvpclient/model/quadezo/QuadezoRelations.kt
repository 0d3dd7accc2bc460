/*
 * Holds an item's relation lists as Jackson reads them. Each JSON key maps to one nullable list of
 * pid strings, absent keys stay null, and unknown keys are ignored. The extension functions in
 * QuadezoRelationsKt turn these lists into ids, genres and pricing.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoRelations(
    @JsonProperty("ChildPids")
    @JvmField
    var childPids: List<String>? = null,
    @JsonProperty("GenrePids")
    @JvmField
    var genrePids: List<String>? = null,
    @JsonProperty("ProductDependenciesPids")
    @JvmField
    var productDependenciesPids: List<String>? = null,
    @JsonProperty("ProviderPids")
    @JvmField
    var providerPids: List<String>? = null,
    @JsonProperty("MediaPids")
    @JvmField
    var mediaPids: List<String>? = null, @JsonProperty("ActorPids")
    @JvmField
    var actorPids: List<String>? = null,
    @JsonProperty("DirectorPids")
    @JvmField
    var directorPids: List<String>? = null,
    @JsonProperty("SubtitlePids")
    @JvmField
    var subtitlePids: List<String>? = null,
    @JsonProperty("EpisodePids")
    @JvmField
    var episodePids: List<String>? = null,
    @JsonProperty("PricingModelPids")
    @JvmField
    var pricingModelPids: List<String>? = null
)
