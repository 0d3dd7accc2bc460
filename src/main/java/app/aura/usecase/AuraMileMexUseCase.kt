package app.aura.usecase

import app.milemex.MileMexUrlManager
import subscriptioncallback.SubscriptionCallback
import arrow.core.Option
import arrow.core.getOrElse
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import org.koin.core.KoinComponent
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AuraMileMexUseCase : CatalogItemLabeler, KoinComponent {

    /**
     * labelCatalogItem sets this before fetchPid runs. Calling fetchPid first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var catalogItem: QuadezoGenericCatalogItem

    /**
     * Attempts to get the external catchup pid of the item
     * @return the pid, or an empty string if there is none
     */
    override suspend fun labelCatalogItem(item: QuadezoGenericCatalogItem): String {
        catalogItem = item
        return fetchPid().getOrElse { "" }
    }

    /**
     * Requests the external pid
     * @return [Option]<[String]>
     */
    suspend fun fetchPid() = suspendCoroutine<Option<String>> { c ->
        MileMexUrlManager.requestExternalUrl(
            catalogItem.pid ?: "", PidCallback(c)
        )
    }

    /**
     * onItem wraps the non-null pid as Some. onDone resumes with None, which labelCatalogItem
     * turns into an empty label.
     */
    class PidCallback(
            private val c: Continuation<Option<String>>
    ): SubscriptionCallback {


        /**
         * Resumes with the received pid
         * @param pid [String]
         */
        override fun onItem(pid: String?) = c.resume(pid.toOption())

        /**
         * Resumes with no pid
         */
        override fun onDone() = c.resume(Option.empty())
    }

    /**
     * TAG is the simple name of CatalogItemLabeler, not of this class.
     */
    companion object {
        private val TAG = CatalogItemLabeler::class.java.simpleName
    }
}
