/*
 * Holds an image's type and URL, either of which may be null.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFImage(
        val type: String?,

        val url: String?
)
