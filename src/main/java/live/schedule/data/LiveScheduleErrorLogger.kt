package live.schedule.data

import app.epg.event.EpgEventNotifier
import app.epg.event.EpgEventType
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reports an "error"-type EPG event.
 *
 * @param message is message of the notifier
 */
class LiveScheduleErrorLogger(val message: String) : suspend (FlowCollector<Boolean>, Throwable) -> Unit {

    /**
     * Only reports the ERROR event; nothing is emitted or rethrown, so the error stops here.
     */
    override suspend fun invoke(collector: FlowCollector<Boolean>, error: Throwable) {
        EpgEventNotifier.notifyEpgEvent(message, EpgEventType.ERROR)
    }
}
