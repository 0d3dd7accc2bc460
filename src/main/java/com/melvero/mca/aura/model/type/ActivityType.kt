/*
 * Maps each kind of activity to the exact camelCase string that stands for it on the wire.
 */
package com.melvero.mca.aura.model.type

enum class ActivityType(val value: String) {
    MESSAGE("message"),
    CONVERSATION_UPDATE("conversationUpdate"),
    CONTACT_UPDATE("contactRelationUpdate"),
    TYPING("typing"),
    DELETE_USER_DATA("deleteUserData"),
    END_CONVERSATION("endOfConversation")
}
