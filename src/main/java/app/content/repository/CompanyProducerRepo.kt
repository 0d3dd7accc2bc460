package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.CompanyProducer
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCompanyProducer
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllCompanyProducerRequest
import com.melvero.mca.gvpclient.request.quadezo.exceptions.QuadezoException
import org.koin.core.KoinComponent

class CompanyProducerRepo(
    private val requestCompanyProducerPaginated: QuadezoContentsAllCompanyProducerRequest
) : CompanyProducerSource, KoinComponent {

    override suspend fun fetchCompanyProducers(): Either<Throwable, List<CompanyProducer>> {
        val retVal: Either<Throwable, List<CompanyProducer>>
        var companyProducers: ArrayList<CompanyProducer> = arrayListOf()
        val response: Either<Throwable, QuadezoBaseResponse<*>>
        response = requestCompanyProducerPaginated.getDataPaginated()

        // Any Left from the paginated request is replaced by a new QuadezoException with a fixed
        // message, so the original cause never reaches callers.
        retVal = if (response.isRight()) {
            (response as Either.Right).b.let {
                val list = (it.content as QuadezoBasePaginatedContent<*>).list
                list.forEach {
                    // Each item is cast to QuadezoCompanyProducer. An item of another type throws
                    // ClassCastException rather than producing a Left. An empty list yields Right
                    // with an empty list.
                    companyProducers.add((it as QuadezoCompanyProducer).toModel())
                }
            }
            Either.right(companyProducers)
        } else {
            Either.left(QuadezoException("Exception in getAllCompanyProducer"))
        }
        return retVal
    }
}
