/*
 * Holds resolution and graphics width, both kept as nullable strings.
 */
package com.melvero.mca.aura.model

data class ImageSettings(val resolution: String?,
                         val graphicsWidth: String?)
