/*
 * Serves as both LiveScheduleRemoteSource and LiveScheduleDao by forwarding each override to
 * delegates looked up from Koin. updateSchedules builds a cold flow that firstOrNull collects at
 * once. That flow sends START, then collects the paged fetch into LiveSchedulesCollector, which
 * stores each page, then emits the flag shared with the fetch's error handler. The completion and
 * any error of the outer flow go to LiveScheduleEndLogger and LiveScheduleErrorLogger under the
 * LIVE_SCHEDULES key.
 */
package live.schedule.data

import app.aura.profile.ConfigListener
import app.aura.profile.ValueCallback
import app.di.modules2.LiveTvModule
import app.epg.counter.EpgSyncService
import app.epg.event.EpgEventNotifier
import app.epg.event.EpgEventType
import app.epg.event.TimeWindowCalculator
import app.gvp.error.GvpError
import app.live.schedule3.LiveScheduleDao
import app.live.schedule3.LiveScheduleRemoteSource
import arrow.core.Either
import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import org.koin.core.KoinComponent
import org.koin.java.KoinJavaComponent

/**
 * The live-schedule facade: network calls go to the remote delegate, storage calls to the local
 * one. updateSchedules fetches the schedules of the given channels over the current EPG window,
 * stores them, and reports START, END or ERROR under the live-schedules broadcast.
 */
class LiveScheduleRepository(private val timeWindow: TimeWindowCalculator) :
    LiveScheduleRemoteSource, LiveScheduleDao, KoinComponent {

    /**
     * All three lookups go through the global Koin context when the repository is built, so Koin
     * must already be running with LiveTvModule's definitions.
     */
    private val remote: LiveScheduleRemoteSource =
        KoinJavaComponent.getKoin().get(LiveTvModule.liveScheduleNetworkDelegate)
    private val local: LiveScheduleDao =
        KoinJavaComponent.getKoin().get(LiveTvModule.liveScheduleLocalDelegate)
    /**
     * Used only for the cached EPG version that an update stores its pages under.
     */
    private val epgStore: EpgSyncService =
        KoinJavaComponent.getKoin().get(LiveTvModule.epgLocalDelegate)

    /**
     * Yields whether every page was stored; a failed fetch yields false.
     */
    @OptIn(InternalCoroutinesApi::class)
    suspend fun updateSchedules(ids: List<Long>): Boolean {
        // The window is read once per call, before the flow starts.
        val (from, to) = timeWindow.getCurrentWindow()
        // A mutable box lets a handler built outside the flow body change the value the body
        // emits. It starts true and is passed only to LiveScheduleErrorCollector.
        val stored = Ref.BooleanRef().apply { element = true }
        return flow {
            EpgEventNotifier.notifyEpgEvent(LIVE_SCHEDULES, EpgEventType.START)
            remote.fetchSchedules(ids, from, to, BATCH_SIZE)
                .catch(LiveScheduleErrorCollector(stored))
                .collect(LiveSchedulesCollector(local, epgStore.getCachedEpgVersion()))
            emit(stored.element)
        }.onCompletion(LiveScheduleEndLogger(LIVE_SCHEDULES))
            .catch(LiveScheduleErrorLogger(LIVE_SCHEDULES))
            .firstOrNull() ?: false
    }

    // LiveScheduleRemoteSource
    override fun loadSchedules(id: Long, timeUtc: Long, listener: ConfigListener<LiveSchedule>) =
        remote.loadSchedules(id, timeUtc, listener)

    override fun loadSchedule(id: Long, listener: ConfigListener<LiveSchedule>) = remote.loadSchedule(id, listener)

    override fun buildScheduleKey(ids: List<Long>, startDate: Long, endDate: Long, batchSize: Long) =
        remote.buildScheduleKey(ids, startDate, endDate, batchSize)

    override suspend fun fetchSchedules(ids: List<Long>, startDate: Long, endDate: Long, batchSize: Long): Flow<List<LiveSchedule>> =
        remote.fetchSchedules(ids, startDate, endDate, batchSize)

    override suspend fun fetchSchedule(id: Long): Either<GvpError, LiveSchedule> = remote.fetchSchedule(id)

    // LiveScheduleDao
    override fun saveSchedule(liveSchedule: LiveSchedule, channelId: Long, callback: ValueCallback<Boolean?>) =
        local.saveSchedule(liveSchedule, channelId, callback)

    override fun getCurrentSchedule(channelId: Long) = local.getCurrentSchedule(channelId)

    override fun getScheduleAt(channelId: Long, timesliceUtc: Long) = local.getScheduleAt(channelId, timesliceUtc)

    override fun filterSchedules(programFilters: List<ProgramFilter>, from: Long, to: Long, callback: ValueCallback<List<LiveSchedule>>) =
        local.filterSchedules(programFilters, from, to, callback)

    override fun storeSchedules(liveSchedule: MutableList<LiveSchedule>, channelId: Long, callback: ValueCallback<Boolean?>) =
        local.storeSchedules(liveSchedule, channelId, callback)

    override fun getSchedulesByChannel(channelId: Long, startTimeUtc: Long) = local.getSchedulesByChannel(channelId, startTimeUtc)

    override fun getSchedulesInRange(startTimeUtc: Long, endTimeUtc: Long, channelId: Long) =
        local.getSchedulesInRange(startTimeUtc, endTimeUtc, channelId)

    override fun getSchedule(scheduleId: Long) = local.getSchedule(scheduleId)

    override suspend fun saveSchedules(liveSchedule: MutableList<LiveSchedule>, channelId: Long) =
        local.saveSchedules(liveSchedule, channelId)

    override fun getLastUpdate() = local.getLastUpdate()

    companion object {
        const val LIVE_SCHEDULES = "com.melvero.mca.gvpclient.repositories.schedule.liveschedules"
        private const val BATCH_SIZE = 0L
    }
}
