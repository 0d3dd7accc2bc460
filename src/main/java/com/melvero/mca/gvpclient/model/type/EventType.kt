package com.melvero.mca.gvpclient.model.type

/**
 * An analytics event (TrackingEvent, PlaybackEvent); value is the name it is sent with.
 */
interface EventType {
    fun value(): String
}
