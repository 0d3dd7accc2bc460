/*
 * Describes a message's sender or conversation; only isGroup is non-null, and name and aadObjectId
 * default to null.
 */
package com.melvero.mca.aura.model

data class ConversationMessage(
    val id: String?,
    val name: String? = null,
    val aadObjectId: String? = null,
    val isGroup: Boolean,
    val conversationType: String?,
    val role: String?
)
