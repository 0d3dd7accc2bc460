/*
 * Declares three ways to load live information for a schedule and channel, each yielding a
 * PlayErrorType: fire-and-forget with a callback, launched in a scope the caller supplies, or as a
 * suspend call that returns it directly.
 */
package app.init.manage.schedule

import app.player.network.PlayErrorType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.CoroutineScope
import org.koin.core.KoinComponent

internal interface LiveScheduleLoader : KoinComponent {
    fun fetchLiveInfoAsync(
        schedule: LiveSchedule?, channel: LiveChannel?, onResult: (PlayErrorType) -> Unit,
    )

    fun fetchLiveInfoInScope(
        cope: CoroutineScope, schedule: LiveSchedule?, channel: LiveChannel?, onResult: (PlayErrorType) -> Unit,
    )
    suspend fun fetchLiveInfo(schedule: LiveSchedule?, channel: LiveChannel?): PlayErrorType
}
