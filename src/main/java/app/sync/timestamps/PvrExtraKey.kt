package app.sync.timestamps

import app.state.SyncListener
import app.state.TimedState
import com.melvero.mca.gvpclient.model.UserTimestamps.UserTimestampType

/**
 * Checks a stored user timestamp (of one type, of several, or the user's own) against the server's
 * (TimestampSyncImpl).
 */
interface PvrExtraKey {
    fun setTimestamp(timestamp: Long): PvrExtraKey
    fun setType(type: UserTimestampType): PvrExtraKey
    fun setTypes(types: Array<UserTimestampType>): PvrExtraKey
    suspend fun invoke(): TimedState
    fun sync(listener: SyncListener)
}
