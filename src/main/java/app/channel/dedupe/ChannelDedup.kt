/*
 * Reduces a channel relation list to one entry per channel number.
 */
package app.channel.dedupe

/**
 * The last entry for a number wins but keeps the first one's position.
 */
fun List<LiveChannelWithProgramsAndStreams>.distinctByChannelId(): List<LiveChannelWithProgramsAndStreams> {
    val map = LinkedHashMap<Long, LiveChannelWithProgramsAndStreams>()
    for (next in this) {
        map[next.channel.channelNumber] = next
    }
    return map.values.toList()
}
