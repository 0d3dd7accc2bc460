package app.state

import com.melvero.mca.gvpclient.model.CurrentEpisode
import com.melvero.mca.gvpclient.model.UserTimestamps

/**
 * The signed-in user's data on the server: timestamps, current episodes, parental PIN check and
 * the user itself (UserProgressRepository).
 */
interface PinRepository {
    suspend fun getTimestamp(): DataState<Long>
    suspend fun loadCurrentEpisodes(): List<CurrentEpisode>?
    suspend fun getUserTimestamps(): DataState<UserTimestamps>
    suspend fun checkPin(pin: String): Boolean
    suspend fun requestSession(userId: String?): SessionState
}
