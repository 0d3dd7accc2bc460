package com.melvero.mca.aura.model

/**
 * Contains the content rating info
 */
data class AgeRating(
    val id: String?,
    val name: String?,
    val logo: String?
)
