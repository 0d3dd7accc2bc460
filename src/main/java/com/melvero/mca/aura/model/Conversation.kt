/*
 * Holds a conversation's id, token info, stream URL and grammar reference, all nullable.
 */
package com.melvero.mca.aura.model

data class Conversation (
    val conversationId: String?,
    val tokenInfo: TokenInfo?,
    val streamUrl: String?,
    val referenceGrammarId: String?
)
