/*
 * An OkHttp interceptor that picks one of two paths per request. If the request carries an
 * Accept-Encoding header, it proceeds and replaces the response body with a GZIP-decompressing
 * wrapper. Otherwise it sets a 30 second read timeout on the connection's socket, when a
 * connection exists, and proceeds unchanged.
 */
package app.gvp.util

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import okio.source
import java.util.zip.GZIPInputStream

class GzipResponseInterceptor : Interceptor {
    companion object {
        private val TAG = GzipResponseInterceptor::class.simpleName
    }

    /**
     * Wraps the body's byte stream in a GZIPInputStream and keeps the original content type and
     * content length, which counts the bytes before decompression; a null body gives null.
     */
    fun gunzipBody(body: ResponseBody?): ResponseBody? =
        if (body != null) {
            GZIPInputStream(body.byteStream()).source().buffer()
                .asResponseBody(body.contentType(), body.contentLength())
        } else {
            null
        }

    // Requests that set Accept-Encoding get their response body gunzipped; others get a socket read timeout.
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return if (request.header("Accept-Encoding") != null) {
            val response = chain.proceed(request)
            return response.newBuilder().body(
                gunzipBody(response.body)
            ).build()
        } else {
            // 30000L.toInt() is 30000 ms; chain.connection() is null for an application
            // interceptor, and then the safe calls skip the timeout.
            chain.connection()?.socket()?.soTimeout = 30000L.toInt()
            chain.proceed(request)
        }
    }
}
