/*
 * Suspending deletion of channels by a list of ids, answered with a Boolean.
 */
package app.live.schedule2

interface ChannelIdDao {
    suspend fun deleteChannels(ids: List<Long>): Boolean
}
