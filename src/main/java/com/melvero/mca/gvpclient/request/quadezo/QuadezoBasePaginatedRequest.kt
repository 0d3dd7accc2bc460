/*
 * Fetches every page of a paged endpoint and merges the pages into a single response.
 * getDataPaginated clears the accumulated result and starts makeRequestPaginated. That method
 * calls the subclass's fetchPage, fails fast on a non-successful status or an empty body, appends
 * the page through appendContent, and recurses until the page content reports no further page for
 * autoOffset. After each page that has a successor, autoOffset grows by that page's limit. Only
 * IOException is turned into a Left, and every other exception reaches the caller.
 */
package com.melvero.mca.gvpclient.request.quadezo

import arrow.core.Either
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.request.quadezo.exceptions.QuadezoException
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import retrofit2.Response
import java.io.IOException

abstract class QuadezoBasePaginatedRequest<T : Any> : Logger2 {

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

    /**
     * Holds the merged result across the recursive calls of one getDataPaginated run, which resets
     * it to null before the first page is fetched.
     */
    private var accumulatedResponse:  QuadezoBaseResponse<T>? = null

    /**
     * The first page's response becomes the result, and later pages only append their list into
     * its content, so all other fields come from page one. Content that is not
     * QuadezoBasePaginatedContent throws ClassCastException, which is not caught below.
     */
    private fun appendContent(quadezoBasePaginatedResponse: QuadezoBaseResponse<T>) {
        if (accumulatedResponse == null) {
            accumulatedResponse = quadezoBasePaginatedResponse
        } else {

            val content = (accumulatedResponse?.content as QuadezoBasePaginatedContent<T>)
            val quadezoBasePaginatedContent = quadezoBasePaginatedResponse.content as QuadezoBasePaginatedContent<T>
            content.list.addAll(quadezoBasePaginatedContent.list)
           
        }
    }

    /**
     * getDataPaginated does not reset this, so a later run starts from the offset where the
     * previous one stopped. For example, with limit 20 and three pages the offsets are 0, 20 and
     * 40, and autoOffset stays at 40.
     */
    var autoOffset = 0

    suspend fun getDataPaginated(): Either<Throwable, QuadezoBaseResponse<T>> {
        accumulatedResponse =  null
        return makeRequestPaginated()
    }

    protected abstract suspend fun fetchPage(): Response<QuadezoBaseResponse<T>>

    private suspend fun makeRequestPaginated(): Either<Throwable, QuadezoBaseResponse<T>> {
        return try {
            val response = fetchPage()
            if (!response.isSuccessful) {
                error(
                    TAG,
                    "[getDataPaginated] isn't successful! code[${response.code()}] errorBody => ${
                        { response.errorBody() }
                    }"
                )
                // A failed page discards every page already merged, and the caller gets only this
                // error.
                return Either.Left(
                    QuadezoException(
                        "Request not successful ${response.code()} - ${
                            response.message()
                        }"
                    )
                )
            }

            val quadezoBasePaginatedResponse = response.body() ?: return Either.Left(
                QuadezoException(
                    "Response with empty Body"
                )
            )


            appendContent(quadezoBasePaginatedResponse)

            // Verificar si hay más páginas
            val content = quadezoBasePaginatedResponse.content as QuadezoBasePaginatedContent<*>

            // hasTopPaginate decides when to stop from the current offset. When it reports no
            // further page, the merged response is returned and autoOffset is left unchanged.
            if (!content.hasTopPaginate(autoOffset)) {
                val accumulatedQuadezoBasePaginatedResponse = accumulatedResponse

                return if (accumulatedQuadezoBasePaginatedResponse != null) {
                    Either.Right(accumulatedQuadezoBasePaginatedResponse)
                } else {
                    Either.left(
                        QuadezoException(
                            "quadezoBasePaginatedResponse is null"
                        )
                    )
                }
            }
            debug(TAG, "[getDataPaginated]: $autoOffset - ${response.body()}")
            // Incrementar offset y seguir llamando si hay más datos
            autoOffset += content.limit
            // Each further page adds one level of recursion, so the call depth grows with the page
            // count.
            makeRequestPaginated() // Recursión para cargar más datos
        } catch (e: IOException) {
            Either.Left(QuadezoException(e.localizedMessage))
        }
    }

    companion object {
        private val TAG = QuadezoBasePaginatedRequest::class.java.simpleName
    }
}
