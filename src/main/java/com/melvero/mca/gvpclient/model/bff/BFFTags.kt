/*
 * Four boolean flags read from JSON, each declared with a default of false, while unknown keys are
 * ignored.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFTags(
    val favorite: Boolean = false,
    val watched: Boolean = false,
    val completed: Boolean = false,
    val follow: Boolean = false
)
