/*
 * Loads every pricing model through a paginated request and converts each Quadezo pricing entry
 * into an app Pricing. It returns the list, or a failure, in an Either.
 */
package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Pricing
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoPricing
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllPricingModelRequest
import com.melvero.mca.gvpclient.request.quadezo.exceptions.QuadezoException
import org.koin.core.KoinComponent

class PricingRepository(
        private val pricingModelRequest: QuadezoContentsAllPricingModelRequest
) : PricingSource, KoinComponent {

    override suspend fun fetchPricing(): Either<Throwable, List<Pricing>> {
        pricingModelRequest.getDataPaginated().fold({
            // Any failure is reported as an QuadezoException with a fixed message, and the original
            // cause is dropped.
            return Either.left(QuadezoException("Exception in getAllPricingModel"))
        }, {
            // A null content or a null page list yields an empty list rather than a failure. Every
            // entry present is converted, in the order it was returned.
            val list = arrayListOf<Pricing>()
            // Only the QuadezoBaseResponse type is checked at runtime, since the generic arguments
            // are erased.
            val data = it as QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoPricing>>
            data.content?.list?.forEach { quadezoPricing ->
                quadezoPricing.let {
                    list.add(it.toModel())
                }
            }
            return Either.right(list)
        })
    }
    companion object
}
