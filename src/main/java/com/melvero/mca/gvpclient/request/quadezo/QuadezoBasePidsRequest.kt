/*
 * Requests data for a list of ids, optionally split into several calls of at most MAX_PIDS ids
 * each, and merges the results. getData checks shouldSplit and then either sends all pids through
 * makeRequest once or sends each chunk in order. On the split path it stops at the first Left and
 * folds each success into quadezoBasePidsResponse via saveResponse. makeRequest maps a
 * non-successful status, an empty body or an IOException to a QuadezoException.
 */
package com.melvero.mca.gvpclient.request.quadezo

import arrow.core.Either
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.request.quadezo.exceptions.QuadezoException
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import retrofit2.Response
import java.io.IOException

abstract class QuadezoBasePidsRequest<T : Any> : Logger2 {

    /**
     * Only the split path writes this field and nothing clears it, so a second split getData call
     * appends to the previous result.
     */
    lateinit var quadezoBasePidsResponse: QuadezoBaseResponse<T>

    private val logger = LoggerProvider.getLogger()

    override fun error(tag: String, message: String, throwable: Throwable?) {
        logger.error(tag, message, throwable)
    }

    override fun debug(tag: String, message: String) {
        logger.debug(tag, message)
    }

    override fun info(tag: String, message: String) {
        logger.info(tag, message)
    }

    abstract var pids: List<String>

    /**
     * Must be positive when splitting, because chunked throws IllegalArgumentException for a size
     * of zero or less.
     */
    internal open var MAX_PIDS = QuadezoConstants.DEFAULT_PAGE_SIZE

    internal open var isEnabledSplitPids = true

    protected abstract suspend fun requestPids(pids: List<String>): Response<QuadezoBaseResponse<T>>

    suspend fun getData(): Either<Throwable, QuadezoBaseResponse<T>> {
        // Example: with 250 pids and MAX_PIDS 100 the chunks hold 100, 100 and 50 ids, giving
        // three requests. Exactly 100 pids also splits, into a single chunk.
        if (shouldSplit()) {
            for (pidsChunk in chunkPids()) {
                when (val resultResponse = makeRequest(pidsChunk)) {
                    is Either.Left -> {
                        return resultResponse
                    }

                    is Either.Right -> {
                        saveResponse(resultResponse.b)
                    }
                }
            }
            // shouldSplit guarantees at least one chunk, and any Left has already returned, so the
            // lateinit field is set by the time this line runs.
            return Either.right(quadezoBasePidsResponse)
        } else {
            return makeRequest(pids)
        }
    }

    fun chunkPids(): List<List<String>> {
        return pids.chunked(this.MAX_PIDS)
    }

    private suspend fun makeRequest(pids: List<String>): Either<Throwable, QuadezoBaseResponse<T>> {
        return try {
            val response = requestPids(pids)
            if (!response.isSuccessful) {
                error(
                    TAG,
                    "[makeRequest] isn't successful! code[${response.code()}] errorBody => ${
                        { response.errorBody() }
                    }"
                )
                return Either.Left(
                    QuadezoException(
                        "Request not successful ${response.code()} - ${
                            response.message()
                        }"
                    )
                )
            }
            val baseResponse = response.body() ?: return Either.Left(
                QuadezoException(
                    "makeRequest with empty Body"
                )
            )
            debug(TAG, "[makeRequest]: ${response.body()}")
            Either.Right(baseResponse)
        } catch (e: IOException) {
            Either.Left(QuadezoException(e.localizedMessage))
        }
    }

    fun shouldSplit(): Boolean {
        return pids.size >= this.MAX_PIDS && isEnabledSplitPids
    }

    private fun saveResponse(response: QuadezoBaseResponse<T>) {
        if (!::quadezoBasePidsResponse.isInitialized) {
            this.quadezoBasePidsResponse = response
        } else {
            // Later content is merged only when both contents are ArrayList. Otherwise the later
            // chunk's content is dropped and the first response stands.
            if (response.content is ArrayList<*>) {
                if (quadezoBasePidsResponse.content is ArrayList<*>) {
                    val actualList = (quadezoBasePidsResponse.content as ArrayList<Any?>)
                    actualList.addAll(response.content as ArrayList<Any?>)
                }
            }
        }
    }

    companion object {
        private val TAG = QuadezoBasePidsRequest::class.java.simpleName
    }
}
