/*
 * Keeps the live channel guide in step with a remote EPG version. It reads the cached version from
 * a local store and asks a network source for the remote one. It then either syncs channels
 * directly or cleans the local EPG and syncs again. Each channel sync passes its channel ids on to
 * the stream and schedule repositories. The class also forwards every EpgCounter call to the
 * network delegate and every EpgSyncService call to the local delegate, so callers can use one
 * object for both roles.
 */
package app.epg.event

import org.koin.java.KoinJavaComponent
import arrow.core.Either
import app.aura.profile.ValueCallback
import app.di.modules2.LiveTvModule
import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.LiveChannelMode
import app.channel.ChannelRepository
import app.epg.counter.EpgCounter
import app.epg.counter.EpgSyncService
import live.schedule.data.LiveScheduleRepository
import app.stream.StreamRepository
import app.gvp.util.loadResult
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import org.koin.core.KoinComponent
import org.koin.core.inject

class LiveChannelEpgSync : EpgCounter, EpgSyncService,
    Logger2, KoinComponent {

    /**
     * Both delegates are looked up by qualifier in the Koin root scope when the object is
     * constructed, so those definitions must already be registered by then.
     */
    private val remoteEpgSource: EpgCounter =
        KoinJavaComponent.getKoin().rootScope.get<EpgCounter>(EpgCounter::class, LiveTvModule.epgNetworkDelegate, null)
    private val localEpgStore: EpgSyncService =
        KoinJavaComponent.getKoin().rootScope.get<EpgSyncService>(EpgSyncService::class, LiveTvModule.epgLocalDelegate, null)
    private val logger: Logger2 = LoggerProvider.getLogger()
    private val liveChannelRepository: ChannelRepository by inject()
    private val liveStreamRepository: StreamRepository by inject()
    private val liveScheduleRepository: LiveScheduleRepository by inject()

    private val tag: String = LiveChannelEpgSync::class.java.simpleName
    private var hasError: Boolean = false
    private var isUpdating: Boolean = false
    /**
     * Starts at 0. syncEpgVersion overwrites it with the cached version and resetEpg with the
     * remote one; updateLiveChannels passes it to both channel and stream sync.
     */
    private var epgVersion: Long = 0L

    fun checkEpgVersion(callback: ValueCallback<List<Long>>?) {
        debug(tag, "[checkEPGVersion] withCallback:$callback")
        loadResult({ syncEpgVersion() }, callback)
    }

    // Only updates the channels when the remote version equals the cached one and no EPG is cached;
    // any other case cleans the EPG and starts over with the remote version.
    internal suspend fun syncEpgVersion(): List<Long> {
        debug(tag, "[checkEPGVersion]")
        // The cached version is stored before the remote call, so both the comparison below and
        // the clean in resetEpg use it.
        epgVersion = getCachedEpgVersion()
        when (val result = getCount()) {
            is Either.Left -> {
                // On a remote error an empty list is returned and hasError is left as it was.
                return emptyList()
            }
            is Either.Right -> {
                val remoteEpgVersion: Long = result.b
                // Example: cached 5, remote 5, nothing cached leads to updateLiveChannels with
                // version 5. Cached 5 and remote 6 leads to resetEpg(6), which cleans version 5
                // data and then syncs with 6.
                if (remoteEpgVersion == epgVersion && !isEpgCached()) {
                    debug(tag, "[checkEPGVersion] updateLiveChannels")
                    epgVersion = remoteEpgVersion
                    return updateLiveChannels()
                }
                debug(tag, "[checkEPGVersion] new epg version! clean & update!!")
                return resetEpg(remoteEpgVersion)
            }
        }
    }

    internal suspend fun updateLiveChannels(): List<Long> {
        debug(tag, "[updateLiveChannels]")
        // Nothing in this method sets the flag back to false; only resetEpg clears it, just before
        // it calls this method again.
        isUpdating = true
        when(val result = liveChannelRepository.syncChannels(getEpgVersion())) {
            is Either.Left -> {
                // Records the outcome of the last channel sync only; resetEpg clears it before
                // syncing again.
                hasError = true
                return emptyList()
            }
            is Either.Right -> {
                hasError = false
                val channelList = result.b
                val ids: List<Long> = channelList.map { it.id }
                debug(tag, "[updateLiveChannels] newLiveChannels: $ids")
                // An empty list skips the stream update, but the schedule update below still runs
                // with an empty id list.
                if (channelList.isNotEmpty()) {
                    // only SUBSCRIBED_PLAYABLE channels are passed on to the stream repository
                    liveStreamRepository.updateLiveStreams(
                        channelList.filter { it.mode == LiveChannelMode.SUBSCRIBED_PLAYABLE },
                        getEpgVersion()
                    )
                }
                // Schedules receive every channel id whatever its mode, unlike the filtered stream
                // update above.
                liveScheduleRepository.updateSchedules(ids)
                return ids
            }
        }
    }

    fun getEpgVersion() = epgVersion
    fun isUpdating() = isUpdating
    fun getHasError() = hasError

    suspend fun resetEpg(newEpgVersion: Long): List<Long> {
        debug(tag, "[resetEPG] newEPGVersion: $newEpgVersion")

        isUpdating = false
        hasError = false
        // The clean must run before the field is overwritten, so the local store receives the old
        // version to remove rather than the new one.
        localEpgStore.cleanEPGSuspend(epgVersion)
        epgVersion = newEpgVersion
        val result = updateLiveChannels()
        return result
    }

    // EpgCounter
    override suspend fun getCount(): Either<GvpError, Long> {
        return remoteEpgSource.getCount()
    }

    override fun reset() = remoteEpgSource.reset()

    // EpgSyncService
    override fun hasEpgVersion(): Boolean {
        return localEpgStore.hasEpgVersion()
    }

    override fun insertPaginatedRequest(epgDay: String, epgVersion: Long) {
        localEpgStore.insertPaginatedRequest(epgDay, epgVersion)
    }

    override suspend fun isPageCached(epgDay: String): Boolean {
        return localEpgStore.isPageCached(epgDay)
    }

    override suspend fun isEpgCached(): Boolean {
        return localEpgStore.isEpgCached()
    }

    override suspend fun cleanEPGSuspend(epgVersion: Long?) {
        return localEpgStore.cleanEPGSuspend(epgVersion)
    }

    override fun getCachedEpgVersion(): Long {
        return localEpgStore.getCachedEpgVersion()
    }

    override fun cleanEPG() {
        localEpgStore.cleanEPG()
    }

    /**
     * Logging goes to the logger obtained from LoggerProvider, with the tag passed through
     * unchanged.
     */
    override fun debug(tag: String, message: String) = logger.debug(tag, message)

    override fun info(tag: String, message: String) = logger.info(tag, message)

    override fun error(tag: String, message: String, e: Throwable?) = logger.error(tag, message, e)
}
