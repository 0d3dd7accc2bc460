/*
 * Turns the HTTP call that a subclass supplies through fetch into an Either. getData maps a
 * successful response with a body to Right, and maps a failed status, a null body or an
 * IOException to Left with a QuadezoException. The logging overrides pass each call on to the
 * logger from LoggerProvider.
 */
package com.melvero.mca.gvpclient.request.quadezo

import arrow.core.Either
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.request.quadezo.exceptions.QuadezoException
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import retrofit2.Response
import java.io.IOException

abstract class QuadezoBaseRequest<T : Any>: Logger2 {
    companion object {
        @JvmField
        val TAG = QuadezoBaseRequest::class.java.simpleName
    }

    private val logger :Logger2 = LoggerProvider.getLogger()

    suspend fun getData(): Either<Throwable, QuadezoBaseResponse<T>> {
        return try {
            // fetch runs inside the try, so I/O failures during the call become Left values.
            val response = fetch()

             if (response.isSuccessful) {
                response.body()?.let {
                    debug(TAG,"[getData]: ${response.body()}")
                    Either.Right(it)
                } ?: Either.Left(QuadezoException("Response with empty Body"))
            } else {
                error(TAG,"[getData] isn't successful! code[${response.code()}] errorBody => ${response.errorBody()}")
                Either.Left(QuadezoException("Request not successful ${response.code()} - ${response.errorBody()}"))
            }
        } catch (exception: IOException) {
            // Only IOException is caught here, so any other exception thrown by fetch leaves
            // getData uncaught.
            Either.Left(QuadezoException(exception.localizedMessage))
        }
    }

    abstract suspend fun fetch() : Response<QuadezoBaseResponse<T>>

    override fun error(tag: String, message: String, throwable: Throwable?) {
        logger.error(tag,message,throwable)
    }

    override fun debug(tag: String, message: String) {
        logger.debug(tag,message)
    }

    override fun info(tag: String, message: String) {
        logger.info(tag,message)
    }

}
