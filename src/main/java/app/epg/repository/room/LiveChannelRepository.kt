/*
 * Reads and writes live channels for the LiveChannelDao contract and turns entities into
 * LiveChannel models through toLiveChannel. Reads that include schedules run in one transaction
 * and load each channel's programs by server time or by range. Those programs pass through
 * mapLiveChannel, which attaches recordings from scheduleSource. saveLiveChannels syncs the stored
 * set with an incoming list and reports which channels are new.
 */
package app.epg.repository.room

import androidx.room.withTransaction
import app.aura.profile.GvpConfiguration
import app.channel.convert.LiveScheduleMapper
import app.channel.convert.channelMode
import app.channel.convert.toChannelData
import app.channel.convert.toLiveChannel
import app.channel.dedupe.distinctByChannelId
import app.channel.entity.LiveChannelEntity
import app.channel.entity.LiveScheduleEntity
import app.channel.entity.distinctById
import app.live.schedule2.LiveChannelDao
import app.live.schedule2.RecordingScheduleDao
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import java.util.concurrent.Callable

class LiveChannelRepository(
    private val database: EPGRoomDatabase,
    private val scheduleSource: RecordingScheduleDao
) : LiveChannelDao {

    private val TAG = LiveChannelRepository::class.java.simpleName

    private val channelDao = database.channelDao()
    private val scheduleDao = database.programDao()

    /**
     * Each schedule entity is converted by LiveScheduleMapper and given a pvrSchedule from
     * scheduleSource, so there is one recording lookup per schedule, before toLiveChannel joins
     * channel and schedules.
     */
    private fun mapLiveChannel(
        channel: LiveChannelEntity,
        schedules: List<LiveScheduleEntity>
    ): LiveChannel {
        val nearestSchedules = schedules.map {
            LiveScheduleMapper.toLiveSchedule(it).apply {
                pvrSchedule = scheduleSource.getRecording(this)
            }
        }
        return toLiveChannel(channel, nearestSchedules)
    }

    fun getSubscribedPlayableChannelsWithSchedule(): List<LiveChannel> {
        // Wrapping the reads in one transaction keeps the channel list and every per-channel
        // program query on the same database state.
        return database.runInTransaction(Callable {
            val channels = channelDao.getChannelsByModeSorted(LiveChannelMode.SUBSCRIBED_PLAYABLE).distinctById()
            // Each channel gets at most 2 programs, queried against server time read afresh for
            // every channel.
            channels.map { channel ->
                val schedules = scheduleDao.getCurrentProgramsLimited(
                    channel.id,
                    GvpConfiguration.getServerTimeSeconds(),
                    2
                )
                mapLiveChannel(channel, schedules)
            }
        })
    }

    override fun getAllChannels(mode: Boolean): List<LiveChannel> {
        // true sends an empty mode list to the DAO; false restricts the query to the two
        // subscribed modes.
        val modes = if (mode) listOf() else listOf(
            LiveChannelMode.SUBSCRIBED_PLAYABLE,
            LiveChannelMode.SUBSCRIBED_NON_PLAYABLE,
        )
        return channelDao.getChannelsByModes(modes).map(::toLiveChannel)
    }

    override fun getChannelsByMode(mode: LiveChannelMode): List<LiveChannel> {
        // Rows with relations are de-duplicated by distinctByChannelId, while the sorted entity
        // lists use distinctById.
        return channelDao.getChannelsWithRelationsByMode(mode)
            .distinctByChannelId()
            .map(::toLiveChannel)
    }

    override suspend fun fetchChannelsByMode(mode: LiveChannelMode): List<LiveChannel> {
        return channelDao.getChannelsByModeSorted(mode).distinctById().map(::toLiveChannel)
    }

    override fun getSubscribedChannelIds(): List<Long> {
        return database.runInTransaction(Callable {
            val channels = channelDao.getChannelsByModeSorted(LiveChannelMode.SUBSCRIBED_PLAYABLE).distinctById()
            val channels2 = channelDao.getChannelsByModeSorted(LiveChannelMode.SUBSCRIBED_NON_PLAYABLE).distinctById()
            // Playable ids come first, then non-playable ones; each list is de-duplicated
            // separately before the two are joined.
            channels.map { channel ->
                channel.id
            } + channels2.map { channel ->
                channel.id
            }
        })
    }

    override fun getChannelIdsByMode(mode: LiveChannelMode): List<Long> {
        return channelDao.getChannelIdsByMode(mode)
    }

    override fun getPlayableChannelsWithSchedule(): List<LiveChannel> {
        return database.runInTransaction(Callable {
            val channels: List<LiveChannelEntity> =
                channelDao.getChannelsByModeSorted(LiveChannelMode.SUBSCRIBED_PLAYABLE).distinctById()
            // Same walk as getSubscribedPlayableChannelsWithSchedule, but with a limit of 1
            // program per channel.
            channels.map { channel ->
                val schedule: List<LiveScheduleEntity> = scheduleDao.getCurrentProgramsLimited(
                    channel.id,
                    GvpConfiguration.getServerTimeSeconds(),
                    1
                )
                mapLiveChannel(channel, schedule)
            }
        })
    }

    override suspend fun getPlayableChannels(): List<LiveChannel> {
        return database.withTransaction {
            val channels = getSubscribedPlayableChannelsWithSchedule()
            // If the scheduled list is empty, the fallback returns channels of the same mode
            // mapped without schedules.
            channels.ifEmpty {
                fetchChannelsByMode(LiveChannelMode.SUBSCRIBED_PLAYABLE)
            }
        }
    }

    override fun getChannelsByIds(ids: List<Long>, startTime: Long, endTime: Long): List<LiveChannel> {
        return database.runInTransaction(Callable {
            val modes = listOf(
                LiveChannelMode.SUBSCRIBED_PLAYABLE,
                LiveChannelMode.SUBSCRIBED_NON_PLAYABLE,
            )
            // Only ids whose rows are in one of the two subscribed modes come back; other or
            // unknown ids are dropped.
            val channels = channelDao.getChannelsByIdsAndModes(ids, modes)
            channels.map { channel ->
                val schedule = scheduleDao.getProgramsInRange(channel.id, startTime, endTime)
                // Programs come from getProgramsInRange with the caller's startTime and endTime.
                mapLiveChannel(channel, schedule)
            }
        })
    }

    override fun getChannelById(id: Long): LiveChannel? {
        // Looks the row up by EPG id and returns null when no row matches.
        return channelDao.getLatestChannelByEpgId(id)?.let { toLiveChannel(it) }
    }

    override fun getChannelByKey(id: Long, simple: Boolean): LiveChannel? {
        // With simple true, the channel is read with its relations; with false, the bare row is
        // read by id.
        return if (simple) {
            channelDao.getChannelWithRelations(id)?.let { toLiveChannel(it) }
        } else {
            channelDao.getChannelById(id)?.let { toLiveChannel(it) }
        }
    }

    override fun getStoredChannelIds(playable: Boolean): List<Long> {
        return if (playable) {
            channelDao.getChannelIdsByModes(listOf(LiveChannelMode.SUBSCRIBED_PLAYABLE))
        } else {
            channelDao.getChannelIdsByModes(
                listOf(
                    LiveChannelMode.SUBSCRIBED_PLAYABLE,
                    LiveChannelMode.SUBSCRIBED_NON_PLAYABLE,
                    LiveChannelMode.NON_SUBSCRIBED
                )
            )
        }
    }

    // Replaces the stored channels and returns the ones that were not stored before.
    override suspend fun saveLiveChannels(
        channels: List<LiveChannel>,
        epgVersion: Long
    ): List<LiveChannel> {
        return database.withTransaction {
            // Ids stored under any of the three modes are the baseline for both deletion and the
            // new-channel check.
            val savedChannelIds = getStoredChannelIds(false)
            val channelIds2 = channels.map { it.id }

            // Example: stored 1, 2, 3 and incoming 2, 3, 4 delete 1, insert rows for 2, 3 and 4
            // tagged with epgVersion, and return channel 4.
            val deleteIds = savedChannelIds.filterNot { channelIds2.contains(it) }

            channelDao.deleteChannelsByIds(deleteIds)

            val channelEntities = channels.map { toChannelData(it, epgVersion) }
            channelDao.insertChannels(channelEntities)

            channels.filterNot { savedChannelIds.contains(it.id) }
        }
    }
}
