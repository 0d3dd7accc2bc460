/*
 * Loads services and subscriptions through separate calls, each returning its failure as a Left
 * Throwable.
 */
package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Service
import com.melvero.mca.gvpclient.model.app.Subscription

interface SubscriptionSource {
    suspend fun fetchServices(): Either<Throwable, List<Service>>

    suspend fun fetchSubscriptions(): Either<Throwable, List<Subscription>>
}
