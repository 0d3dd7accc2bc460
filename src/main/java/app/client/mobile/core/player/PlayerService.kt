package app.client.mobile.core.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import live.schedule.data.LiveScheduleRepository
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Brings the guide's schedules of the given channels up to date, in the caller's scope, so that
 * cancelling the scope stops the update.
 */
class PlayerService : KoinComponent {

    /**
     * With force unset, nothing is fetched while an update started here is still running.
     */
    fun updateChannels(channelIds: List<Long>, force: Boolean, scope: CoroutineScope): Job? {
        if (!force && running?.isActive == true) return null
        return scope.launch { get<LiveScheduleRepository>().updateSchedules(channelIds) }.also { running = it }
    }

    private var running: Job? = null

    companion object {
        private val instance = PlayerService()

        @JvmStatic
        fun getInstance(): PlayerService = instance
    }
}
