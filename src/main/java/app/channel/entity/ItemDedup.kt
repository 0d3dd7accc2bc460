/*
 * Keeps one entity per channel number, the last seen, in first-seen order.
 */
package app.channel.entity

fun List<LiveChannelEntity>.distinctById(): List<LiveChannelEntity> {
    val map = LinkedHashMap<Long, LiveChannelEntity>()
    for (next in this) {
        map[next.channelNumber] = next
    }
    return map.values.toList()
}
