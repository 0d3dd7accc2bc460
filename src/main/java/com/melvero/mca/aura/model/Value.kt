/*
 * Pairs an intent name with its entities, defaulting to an empty list; GET_ALFRED holds one intent
 * name.
 */
package com.melvero.mca.aura.model

data class Value(val intent: String?, val entities: List<ValueEntity>? = listOf()) {
    companion object {
        const val GET_ALFRED = "intent.getAlfred"
    }
}
