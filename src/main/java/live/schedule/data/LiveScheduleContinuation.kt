/*
 * Holds the suspended state of LiveSchedulesCollector.emit: the resume label, the last result and
 * the saved locals. On resumption it stores the result, flags the label, and calls emit again with
 * itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package live.schedule.data

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LiveScheduleContinuation(val owner: LiveSchedulesCollector, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {

    var label = 0
    var result: Any? = null
    var schedules: Any? = null
    var channelId: Any? = null
    var from: Any? = null
    var to: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as a resumption
        label = label or Int.MIN_VALUE
        return owner.emit(null, this)
    }
}
