/*
 * Pairs a screen id with a nullable list of its screen id elements.
 */
package com.melvero.mca.aura.model

data class ScreenId(val id: String?,
                    val elements: List<ScreenIdElement>?)
