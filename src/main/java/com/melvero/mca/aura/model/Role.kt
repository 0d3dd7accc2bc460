/*
 * Holds a role's type together with a nullable list of string entries.
 */
package com.melvero.mca.aura.model

data class Role(val entries: List<String>?,
                val type: String?)
