/*
 * Groups a nullable live channel and schedule entry with three boolean flags, a start time and an
 * optional breadcrumb.
 */
package app.live.playable

import analytics.Breadcrumb
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

/**
 * Generated equality compares all seven fields, so items differing only in startTime are unequal.
 */
data class LivePlayableItem(
    val liveChannel: LiveChannel?,
    val liveProgram: LiveSchedule?,
    val fullScreen: Boolean,
    val startTime: Long,
    val isFromMiniplayer: Boolean,
    val checkBlackout: Boolean,
    val breadcrumb: Breadcrumb?
)
