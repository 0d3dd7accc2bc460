/*
 * Fetches every page of a paginated endpoint for a list of pids, returning either one merged
 * response or a flow of pages. A subclass supplies the pids and fetchPage. This class decides
 * whether to split the pids into chunks of MAX_PIDS. For each chunk it calls fetchPage repeatedly,
 * advancing autoOffset by the page limit while the content reports another page. In the merged
 * path, a chunk's pages gather in paginatedResponse and finished chunks gather in
 * quadezoPidsResponse, by appending content lists to the first response. Both paths reset and
 * change the same autoOffset and paginatedResponse fields on the instance.
 */
package com.melvero.mca.gvpclient.request.quadezo

import arrow.core.Either
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.request.quadezo.exceptions.QuadezoException
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import retrofit2.Response

abstract class QuadezoBasePaginatedPidsRequest<T : Any>: Logger2 {

    private val logger = LoggerProvider.getLogger()

    companion object {
        private val logTag = QuadezoBasePaginatedPidsRequest::class.java.simpleName
    }

    /**
     * Serves both as the split threshold in needsSplit and as the chunk size in splitPids.
     */
    internal open var MAX_PIDS = QuadezoConstants.DEFAULT_PAGE_SIZE
    internal open var isEnabledSplitPids: Boolean = true
    /**
     * Holds the merged result across chunks in the split path: the first successful chunk sets it,
     * and later chunks have their lists appended.
     */
    private lateinit var quadezoPidsResponse: QuadezoBaseResponse<T>

    /**
     * Gathers the pages of a single chunk; the first page object itself becomes the result, and
     * later pages' lists are added to it.
     */
    private var paginatedResponse: QuadezoBaseResponse<T>? = null
    /**
     * Offset of the next page; fetchPage receives only the pids, so this field is what differs
     * between successive page requests.
     */
    var autoOffset = 0

    abstract var pids: List<String>

    // Pids are requested in chunks only when there are at least MAX_PIDS of them and splitting is enabled
    fun needsSplit(): Boolean {
        return pids.size >= MAX_PIDS && isEnabledSplitPids
    }

    fun splitPids(): List<List<String>> {
        // For example, 250 pids with MAX_PIDS 100 give chunks of 100, 100 and 50.
        return pids.chunked(MAX_PIDS)
    }

    abstract suspend fun fetchPage(pids: List<String>) : Response<QuadezoBaseResponse<T>>

    suspend fun getDataPaginated(): Either<Throwable, QuadezoBaseResponse<T>> {
        return if (!needsSplit()) {
            paginatedResponse = null
            autoOffset = 0
            makeRequestPaginated(pids)
        } else {
            val listChunks = splitPids()
            // State is reset for each chunk, so each chunk pages from offset zero and merges into
            // a fresh accumulator.
            listChunks.forEach { pidsChunk ->
                paginatedResponse = null
                autoOffset = 0
                val response = makeRequestPaginated(pidsChunk)
                when (response) {
                    is Either.Left -> {
                        // The first failing chunk ends the whole call, and the merged data of
                        // earlier chunks is not returned.
                        return response
                    }
                    is Either.Right -> {
                        saveResponsePids(response.b)
                    }
                }
            }
            // Reached only after at least one chunk succeeded, since needsSplit needs pids to be
            // non-empty, so quadezoPidsResponse is initialized.
            return Either.right(quadezoPidsResponse)
        }
    }

    suspend fun getDataPaginatedFlow(): Flow<QuadezoBaseResponse<T>> = flow<QuadezoBaseResponse<T>> {
        if (!needsSplit()) {
            paginatedResponse = null
            autoOffset = 0
            emitAll(makeRequestPaginatedFlow(pids))
        } else {
            val listChunks = splitPids()
            listChunks.forEach { pidsChunk ->
                paginatedResponse = null
                autoOffset = 0
                emitAll(makeRequestPaginatedFlow(pidsChunk))
            }
        }
    }

    // Emits each page and keeps requesting the next one while the content reports more pages
    suspend fun makeRequestPaginatedFlow(pids: List<String>): Flow<QuadezoBaseResponse<T>> = flow<QuadezoBaseResponse<T>> {
        try {
            val response = fetchPage(pids)
            if (response.isSuccessful) {
                // A successful response with no body ends the flow silently, whereas
                // makeRequestPaginated returns a Left in that case.
                val quadezoBaseResponse = response.body() ?: return@flow
                emit(quadezoBaseResponse)
                // With autoOffset 0 and limit 50, a page for which hasTopPaginate(0) is true moves
                // autoOffset to 50 and fetches again with the same pids; paging stops once
                // hasTopPaginate reports false.
                if ((quadezoBaseResponse.content as QuadezoBasePaginatedContent<*>).hasTopPaginate(autoOffset)) {
                    debug(logTag, "[getDataPaginated]: $autoOffset - ${response.body()}")
                    autoOffset += (quadezoBaseResponse.content as QuadezoBasePaginatedContent<*>).limit
                    emitAll(makeRequestPaginatedFlow(pids))
                }
            } else {
                error(logTag, "[getDataPaginated] isn't successful! code[${response.code()}] errorBody => ${{ response.errorBody() }}")
                // Failures end the flow with an exception rather than an emitted value;
                // IOExceptions are rewrapped as QuadezoException below.
                throw QuadezoException("Request not successful ${response.code()} - ${response.message()}")
            }
        } catch (e: IOException) {
            throw QuadezoException(e.localizedMessage)
        }
    }

    // Requests pages recursively, merging each page into paginatedResponse
    suspend fun makeRequestPaginated(pids: List<String>): Either<Throwable, QuadezoBaseResponse<T>> {
        return try {
            val response = fetchPage(pids)
            if (response.isSuccessful) {
                val quadezoBaseResponse = response.body() ?: return Either.Left(QuadezoException("Response with empty Body"))
                appendResponse(quadezoBaseResponse)
                if ((quadezoBaseResponse.content as QuadezoBasePaginatedContent<*>).hasTopPaginate(autoOffset)) {
                    debug(logTag, "[getDataPaginated]: $autoOffset - ${response.body()}")
                    autoOffset += (quadezoBaseResponse.content as QuadezoBasePaginatedContent<*>).limit
                    // Recursion goes one level deeper per page, and only the last page's call
                    // returns the accumulated result up the chain.
                    return makeRequestPaginated(pids)
                } else {
                    return Either.Right(paginatedResponse ?: return Either.left(QuadezoException("quadezoBasePaginatedResponse is null")))
                }
            } else {
                error(logTag, "[getDataPaginated] isn't successful! code[${response.code()}] errorBody => ${{ response.errorBody() }}")
                Either.Left(QuadezoException("Request not successful ${response.code()} - ${response.message()}"))
            }
        } catch (e: IOException) {
            Either.Left(QuadezoException(e.localizedMessage))
        }
    }

    fun appendResponse(response: QuadezoBaseResponse<T>) {
        if (paginatedResponse == null) {
            // The first page is kept as the accumulator, so the returned response is this page's
            // object with later pages' lists appended.
            paginatedResponse = response
        } else {
            (paginatedResponse?.content as QuadezoBasePaginatedContent<T>).list.addAll((response.content as QuadezoBasePaginatedContent<T>).list)
        }
    }

    fun saveResponsePids(response: QuadezoBaseResponse<T>) {
        if (!this::quadezoPidsResponse.isInitialized) {
            quadezoPidsResponse = response
        } else {
            // If either content is not paginated, this chunk's data is dropped without an error.
            if (response.content is QuadezoBasePaginatedContent<*>) {
                if (quadezoPidsResponse.content is QuadezoBasePaginatedContent<*>) {
                    val quadezoPidsResponseList = quadezoPidsResponse.content as QuadezoBasePaginatedContent<T>
                    quadezoPidsResponseList.list.addAll((response.content as QuadezoBasePaginatedContent<T>).list)
                }
            }
        }
    }

    /**
     * Logging calls are forwarded to the provider's logger.
     */
    override fun error(tag: String, message: String, throwable: Throwable?) {
        logger.error(tag, message, throwable)
    }

    override fun debug(tag: String, message: String) {
        logger.debug(tag, message)
    }

    override fun info(tag: String, message: String) {
        logger.info(tag, message)
    }
}
