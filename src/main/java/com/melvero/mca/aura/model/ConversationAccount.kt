/*
 * Wraps a single nullable account id; as a data class, equality compares that id.
 */
package com.melvero.mca.aura.model

data class ConversationAccount (
    val id: String?
)
