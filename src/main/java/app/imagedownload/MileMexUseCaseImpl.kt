/*
 * Suspends until MileMexUrlManager answers for the item's pid, resuming with the URL passed to
 * onItem, or null when onDone comes first.
 */
package app.imagedownload

import android.util.Log
import app.milemex.MileMexUrlManager
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import org.koin.core.KoinComponent
import subscriptioncallback.SubscriptionCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MileMexUseCaseImpl : ItemNameResolver, KoinComponent {


    /**
     * A null pid is sent as an empty string; the callback may finish only once, as a second resume
     * throws.
     */
    override suspend fun resolveName(item: BFFVoDItem) : String? = suspendCoroutine { continuation ->
        Log.d(TAG, "[invoke] " + item.title)
        MileMexUrlManager.requestExternalUrl(
            item.pid.orEmpty(),
            object : SubscriptionCallback {
                override fun onItem(url: String?) {

                    continuation.resume(url)
                }

                override fun onDone() {
                    continuation.resume(null)
                }
            })
    }

    companion object  {
        private val TAG = MileMexUseCaseImpl::class.java.simpleName
    }
}
