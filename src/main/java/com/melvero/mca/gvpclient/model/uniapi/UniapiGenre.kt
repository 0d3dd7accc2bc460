/*
 * Holds a genre's ID and title from JSON; unknown properties are ignored and absent ones keep
 * their defaults.
 */
package com.melvero.mca.gvpclient.model.uniapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class UniapiGenre(

    @JsonProperty("ID")
    var id: Long = 0,

    @JsonProperty("Title")
    var title: String? = null
)
