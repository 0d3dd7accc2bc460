/*
 * Pairs a command type string with its Value payload.
 */
package com.melvero.mca.aura.model

data class AuraCommand(
        val type: String,
        val value: Value
)
