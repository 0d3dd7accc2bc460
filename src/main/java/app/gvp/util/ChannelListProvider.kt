package app.gvp.util

import app.di.modules.CoroutineModule
import app.live.schedule2.LiveChannelDao
import com.melvero.mca.gvpclient.model.app.LiveChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import kotlin.coroutines.CoroutineContext

/**
 * The live player's channel list, read from the channel store off the main thread and handed back
 * on the main scope.
 */
class ChannelListProvider private constructor() : KoinComponent {

    fun interface ChannelsCallback {
        fun onChannelsLoaded(channels: List<LiveChannel>?)
    }

    private val channelDao: LiveChannelDao by inject()

    /** The playable channels, without their programmes. */
    fun loadChannels(callback: ChannelsCallback) = load(callback) { channelDao.getPlayableChannels() }

    /** The playable channels with their schedules. */
    fun loadChannelsWithPrograms(callback: ChannelsCallback) =
        load(callback) { channelDao.getPlayableChannelsWithSchedule() }

    private fun load(callback: ChannelsCallback, query: suspend () -> List<LiveChannel>) {
        get<CoroutineScope>(CoroutineModule.mainScopeQualifier).launch {
            val channels = withContext(get<CoroutineContext>(CoroutineModule.ioDispatcherQualifier)) { query() }
            callback.onChannelsLoaded(channels)
        }
    }

    companion object {
        private val provider by lazy { ChannelListProvider() }

        @JvmStatic
        fun getInstance(): ChannelListProvider = provider
    }
}
