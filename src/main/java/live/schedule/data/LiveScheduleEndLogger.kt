package live.schedule.data

import app.epg.event.EpgEventNotifier
import app.epg.event.EpgEventType
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reports an "end"-type EPG event.
 *
 * @param message is message of the notifier
 */
class LiveScheduleEndLogger(val message: String) : suspend (FlowCollector<Boolean>, Throwable?) -> Unit {

    /**
     * Reports END for any cause; the Throwable is never inspected.
     */
    override suspend fun invoke(collector: FlowCollector<Boolean>, error: Throwable?) {
        EpgEventNotifier.notifyEpgEvent(message, EpgEventType.END)
    }
}
