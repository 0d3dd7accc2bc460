/*
 * Loads the pricing list in a coroutine, the failure as Left.
 */
package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Pricing

interface PricingSource {
    suspend fun fetchPricing(): Either<Throwable, List<Pricing>>
}
