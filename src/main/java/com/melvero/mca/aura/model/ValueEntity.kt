/*
 * One entity entry holding type, canon and label strings plus an integer score.
 */
package com.melvero.mca.aura.model

data class ValueEntity(
        val entity: String?,
        val type: String?,
        val score: Int,
        val canon: String?,
        val label: String?
)
