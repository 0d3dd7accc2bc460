/*
 * Loads company producers in a coroutine: the failure as Left, else the list as Right.
 */
package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.CompanyProducer

interface CompanyProducerSource {
    suspend fun fetchCompanyProducers(): Either<Throwable, List<CompanyProducer>>
}
