package app.player.network.check

import app.player.network.PlayErrorType
import app.player.network.SuspendTransform
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import org.koin.core.KoinComponent

/** Decides whether a live schedule may be played on the current network. */
internal interface ScheduleNetworkCheck : SuspendTransform<LiveSchedule?, PlayErrorType>,
    KoinComponent
