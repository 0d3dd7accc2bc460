package com.melvero.mca.aura.model

import java.util.Date

/**
 * An Activity is the basic communication type of the DirectLine protocol.
 * Activities are used to send messages to the bot and to receive its responses.
 */
data class Activity<T : ChannelData>(
    val type: String?,
    val from: From?,
    val channelId: String?,
    val serviceUrl: String?,

    /**
     * When the activity was sent.
     * Defaults to the current time when a new Activity object is created.
     */
    val timestamp: Date? = Date(),

    /**
     * The locale of the activity. e.g. 'en-US'
     */
    val locale: String? = null,

    /**
     * The activity ID of this activity.
     */
    val id: String? = null,


    /**
     * The local time of the source machine.
     */
    val localTimestamp: Date? = null,

    /**
     * If the activity is related to another, this will be the id that this activity is a response to.
     */
    val replyToId: String? = null,

    /**
     * The channel specific content
     */
    val channelData: T? = null,

    /**
     * The local timezone offset.
     */
    val localTimezone: String? = null,

    /**
     * The conversation details: ID, name, etc
     */
    val conversation: ConversationAccount? = null,

    val entities: List<ActivityEntity>? = null,

    // Contains the activity message
    val text: String? = null,

    val summary: String? = null,

    val speak: String? = null,

    val inputHint: String? = null,

    val attachments: List<Attachment>? = null
)
