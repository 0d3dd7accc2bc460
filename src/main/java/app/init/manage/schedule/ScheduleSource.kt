/*
 * Schedule loading for a live item, either started in a given scope or awaited by suspending.
 */
package app.init.manage.schedule

import app.live.playable.LivePlayableItem
import kotlinx.coroutines.CoroutineScope

interface ScheduleSource {

    fun startLoading(scope: CoroutineScope, playable: LivePlayableItem)

    suspend fun loadSchedule(scope: LivePlayableItem)
}
