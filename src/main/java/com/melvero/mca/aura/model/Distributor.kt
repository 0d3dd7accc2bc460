/*
 * Nullable id and name for one distributor, compared by value.
 */
package com.melvero.mca.aura.model

data class Distributor(
    val id: String?,
    val name: String?
)
