/*
 * Identifies a sender by id, with an optional name that defaults to null.
 */
package com.melvero.mca.aura.model

data class From(val id: String?,
                val name: String? = null)
