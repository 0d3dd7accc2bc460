package com.melvero.mca.gvpclient.request.bff

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.request.bff.exceptions.ErrorFetchingData
import arrow.fx.IO
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import retrofit2.Response

/**
 *  Implementation of [BFFRepository] with the real implementation
 *
 *  The BFFService should be injected here
 *
 *  This implementation participates in the Koin graph
 *
 * @property service Service query for [BFFRequest]
 * @param url adapter url
 * @see BFFRepository
 * @see BFFMockRepositoryImpl
 */
class BFFRepositoryImpl(url: String) : BFFRepository, KoinComponent {

    companion object {
        private val TAG = BFFRepositoryImpl::class.java.simpleName
    }

    /**
     * Resolved from Koin with the url on first access, not at construction.
     */
    private val service: BFFRequest by inject(parameters = { parametersOf(url) })


    override suspend fun getDetailLite(id: String): IO<BFFVoDItem> = IO.effect {
        // execute() is synchronous, so the request runs on the calling thread.
        val response = service.getDetailLite(id).execute()

        response.toBffVoDItem()
    }

    override suspend fun getDetail(id: String): IO<BFFVoDItem> = IO.effect {
        val response = service.getDetail(id).execute()

        response.toBffVoDItem()
    }

    /**
     * Transforms a retrofit response to [BFFVoDItem]
     *
     * @return [BFFVoDItem] on success
     * @throws ErrorFetchingData if not successful or if the body is null
     */
    private fun Response<BFFVoDItem>.toBffVoDItem(): BFFVoDItem {
        // The request id header, or empty when absent, is attached to every thrown error for
        // tracing.
        val tag = headers()["x-request-id"] ?: ""

        // Any non-2xx status fails, carrying the status code and error body.
        if (!isSuccessful) {
            throw ErrorFetchingData(tag, "Request not successful " + code() + " - " + errorBody())
        }

        // A successful status with no body, such as 204, also fails.
        if (body() == null) throw ErrorFetchingData(tag, "Body is null")

        return body()!!
    }

}
