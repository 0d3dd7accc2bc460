/*
 * Suspending contract that derives a ChannelItem2 from one LiveSchedule.
 */
package app.aura.usecase

import app.content.state.ChannelItem2
import com.melvero.mca.gvpclient.model.app.LiveSchedule

interface ScheduleStateResolver {
    suspend fun resolveScheduleState(liveSchedule: LiveSchedule): ChannelItem2
}
