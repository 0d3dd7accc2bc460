/*
 * Holds an age rating read by Jackson, with an optional image and a hidden flag.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFAgeRating(
        val pid: String?,

        val code: String?,

        val age: Int,

        val image: BFFImage?,

        val isHidden: Boolean = false
)
