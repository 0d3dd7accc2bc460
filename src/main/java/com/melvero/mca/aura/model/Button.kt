/*
 * Describes a button by its type and title strings.
 */
package com.melvero.mca.aura.model

data class Button(
        val type: String,
        val title: String
)
