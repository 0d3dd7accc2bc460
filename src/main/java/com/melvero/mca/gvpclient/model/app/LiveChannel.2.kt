package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.type.QualityType

/**
 * A null or empty subscription list leaves the channel marked as not subscribed. It is never
 * treated as a reason to skip the update.
 */
fun LiveChannel?.computeChannelMode(userSubscriptions: List<Subscription>?) {
    if (this == null) return
    val isSubscribed = userSubscriptions != null && userSubscriptions.isNotEmpty() &&
            userSubscriptions.any { isUserSubscribedToChannel(it) }
    this.mode = getChannelMode(isPlayback, isActive, isSubscribed)
}

/**
 * Entries look like "<mapId>_<number>". For example, map 12 and entry "12_105" give channel 105. A
 * map id of 0 returns true without setting a number. A null channel or no matching entry returns
 * false.
 */
fun LiveChannel?.computeChannelNumber(userChannelMapId: Long): Boolean {
    val COUNTRYPREFIX = "_"
    if (userChannelMapId == 0L) return true

    if (this != null) {
        if (channelMapNumbers != null && channelMapNumbers!!.isNotEmpty()) {
            val ChannelMapId = "$userChannelMapId$COUNTRYPREFIX"
            for (number in channelMapNumbers!!) {
                if (number.indexOf(ChannelMapId) == 0) {
                    // toInt throws if what remains after removing the prefix is not a plain
                    // integer.
                    this.channelNumber = number.replace(ChannelMapId, "").toInt()
                    return true
                }
            }
        }
    }
    return false
}

fun LiveChannel?.computeLiveStreams(inputStreams: List<LiveStream>?) {
    if (this != null && inputStreams != null && inputStreams.isNotEmpty()) {
        // Streams are reset only when the input is non-empty. A null or empty input keeps the
        // previous list.
        this.streams = arrayListOf()
        val streamsOfChannel = getStreamsOfChannel(inputStreams)
        val result = streamsOfChannel.getStreamsOfPreferredTechnology()
        val maxQ = this.maxQuality.value
        // Take at most one stream per quality, from LD down to the channel's maximum quality value
        for (qv in QualityType.LD.value downTo maxQ) {
            for (live in result) {
                if (live.qualityType.value == qv) {
                    live.channelId = this.id
                    (this.streams as MutableList<LiveStream>).add(live)
                    // Only the first stream of each quality, in the filtered order, is kept.
                    break
                }
            }
        }
    }
}

fun getChannelMode(isPlayable: Boolean, isActive: Boolean, isSubscribed: Boolean): LiveChannelMode {
    return when {
        // An inactive channel without a subscription falls through to NONE.
        isActive && isSubscribed && isPlayable -> LiveChannelMode.SUBSCRIBED_PLAYABLE
        isActive && !isSubscribed -> LiveChannelMode.NON_SUBSCRIBED
        isActive && isSubscribed && !isPlayable -> LiveChannelMode.SUBSCRIBED_NON_PLAYABLE
        !isActive && isSubscribed && isPlayable -> LiveChannelMode.SUBSCRIBED_PLAYABLE_NON_ACTIVE
        !isActive && isSubscribed && !isPlayable -> LiveChannelMode.SUBSCRIBED_NON_PLAYABLE_NON_ACTIVE
        else -> LiveChannelMode.NONE
    }
}

fun LiveChannel?.getStreamsOfChannel(streams: List<LiveStream>?): List<LiveStream> {
    if (this != null && streams != null && streams.isNotEmpty()) {
        val resultStreams = arrayListOf<LiveStream>()
        for (stream in streams) {
            if (this.mediaIds.contains(stream.id)) {
                resultStreams.add(stream)
            }
        }
        return resultStreams
    }
    return listOf()
}

fun LiveChannel?.isUserSubscribedToChannel(userSubscription: Subscription): Boolean {
    if (this != null) {
        if (this.subscriptions != null && this.subscriptions!!.isNotEmpty()) {
            if (subscriptions!!.contains(userSubscription.id)) {
                return true
            }
        }
    }
    return false
}

fun LiveChannel.computeChannelModeForIds(subscribedIds: List<Long>): LiveChannelMode {
    // The mode is computed only while it is NONE. Later calls return the stored mode even if
    // subscribedIds change.
    if (this.mode == LiveChannelMode.NONE) {
        // The channel's own id is matched here, not subscription ids.
        val isSubscribed = subscribedIds.contains(id)
        this.mode = getChannelMode(isPlayback, isActive, isSubscribed)
    }
    return this.mode
}
