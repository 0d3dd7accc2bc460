/*
 * Keeps a lookup of distributor entities keyed by lowercased call letters, filled from the live
 * channel source. clear() fetches and fills the store on the IO scope only while it is empty, so
 * calling reset() first forces a fresh fetch. getDistributor() reads the store directly and gives
 * null for unknown keys.
 */
package app.distributor

import app.content.repository.LiveChannelSource
import app.di.modules2.CoroutineModule
import app.live.schedule2.DistributorStore
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.entities.DistributorEntity
import android.util.Log
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class DistributorRepository(
    private val service: LiveChannelSource,
    private val cache: DistributorStore,
) : DistributorCache, KoinComponent {

    private val ioScope: CoroutineScope by inject(CoroutineModule.ioScopeQualifier)

    companion object {
        private val TAG = DistributorRepository::class.java.simpleName
    }


    override fun reset() {
        cache.clear()
    }

    override fun clear() {
        ioScope.launch {
            // Returns early when the store already holds entries, so repeated calls do not
            // refetch.
            if (cache.getAll().isEmpty().not()) return@launch
            Log.d(TAG, "loadDistributors")
            when (val loadResult = service.fetchFavoriteChannels()) {
                is Either.Right -> onGetDistributorSuccess(loadResult.b)
                is Either.Left -> onGetDistributorFailure(loadResult.a)
            }
        }
    }

    override fun getDistributor(callLetter: String?): DistributorEntity? {
        // Lowercases with the default locale to match the keys written in onGetDistributorSuccess;
        // a null call letter gives null.
        return callLetter?.let { cache.get(it.lowercase(Locale.getDefault())) }
    }

    /**
     * A failed fetch is only logged and the store stays empty, so the next clear() call tries
     * again.
     */
    private fun onGetDistributorFailure(throwable: Throwable) {
        Log.d(TAG, "[onGetDistributorFailure] ${throwable.message}")
    }

    private fun onGetDistributorSuccess(channels: List<LiveChannel>) {
        Log.d(TAG, "[onGetDistributorSuccess] $channels")
        channels.forEach { it ->
            val callLetters = it.callLetter?.lowercase(Locale.getDefault())
            // Channels without call letters are skipped because they would have no lookup key.
            if (!callLetters.isNullOrEmpty()) {
                cache.put(
                    callLetters,
                    DistributorEntity(
                        it.id,
                        it.channelTitle.orEmpty(),
                        callLetters,
                        it.channelImageUrl,
                    )
                )
            }
        }
    }
}
