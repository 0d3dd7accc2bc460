/*
 * Loads all subscriptions and all services through two separate paginated requests and converts
 * the Quadezo entries into app models inside an Either. Each method runs its own request and turns
 * any failure into a GvpError with a fixed message that drops the cause. Missing content is
 * treated as an empty list. The methods share no state here, so they can be called in any order.
 */
package app.content.repository

import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Service
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoService
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllServicesRequest
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllSubscriptionsAndServicesRelationsRequest
import org.koin.core.KoinComponent

class SubscriptionAndServiceRepository(
        private val servicesRequest: QuadezoContentsAllServicesRequest,
        private val subscriptionsRelationsRequest: QuadezoContentsAllSubscriptionsAndServicesRelationsRequest
) : SubscriptionSource, KoinComponent {
    override suspend fun fetchSubscriptions(): Either<Throwable, List<Subscription>> {
        subscriptionsRelationsRequest.getDataPaginated().fold({
            return Either.left(GvpError("Exception in getContentsAllSubscriptionsAndServicesRelations"))
        }, {
            val list = arrayListOf<Subscription>()
            val data = it as QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoSubscription>>
            // A subscription whose toModel returns null is skipped, so the result can be shorter
            // than the page list. For example, three entries where one converts to null give two
            // subscriptions.
            data.content?.list?.forEach { quadezoSubscription ->
                quadezoSubscription.let {
                    it.toModel()?.let { subscription ->
                        list.add(subscription)
                    }
                }
            }
            return Either.right(list)
        })
    }

    override suspend fun fetchServices(): Either<Throwable, List<Service>> {
        servicesRequest.getDataPaginated().fold({
            return Either.left(GvpError("Exception in getContentsAllServices"))
        }, {
            val list = arrayListOf<Service>()
            val data = it as QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoService>>
            // Services are converted as one whole list in a single call, and the result is copied
            // into a fresh list. A null content or list leaves that list empty.
            data.content?.list?.toModel()?.let { services ->
                list.addAll(services)
            }
            return Either.right(list)
        })
    }

    companion object
}
