/*
 * Wraps only an optional image, and any other JSON fields are ignored.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFProvider (
    val image:BFFImage?
        )
