/*
 * Checks token validity; a null Conversation or null tokenInfo still reaches isValid, which takes
 * a nullable TokenInfo.
 */
@file:JvmName("ConversationKt")

package com.melvero.mca.aura.model

fun Conversation?.isConversationTokenValid() = this?.tokenInfo.isValid()
