/*
 * Holds an audio item's name, format, id and code as strings.
 */
package com.melvero.mca.aura.model

data class Audio(
        val name: String,
        val format: String,
        val id: String,
        val code: String
)
