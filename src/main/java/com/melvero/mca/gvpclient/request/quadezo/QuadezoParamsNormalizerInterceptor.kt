package com.melvero.mca.gvpclient.request.quadezo

import com.melvero.mca.gvpclient.BaseGVPSpiceService
import com.melvero.mca.gvpclient.request.uniapi.UniapiConstants
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import org.koin.core.KoinComponent
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/** An interceptor that lowercases request URLs and adds the User-Agent header. */
internal class QuadezoParamsNormalizerInterceptor : Interceptor, Logger2, KoinComponent {
    private val logger: Logger2 = LoggerProvider.getLogger()

    override fun intercept(chain: Interceptor.Chain): Response {
        val newUrl = normalizeUrl(chain.request().url)
        val requestBuilder = chain.request().newBuilder()
        // addHeader appends, so any User-Agent already on the request stays alongside this one.
        requestBuilder.addHeader("User-Agent", BaseGVPSpiceService.getUserAgent())
        val request = requestBuilder
            .url(newUrl)
            .build()
        return chain.proceed(request)
    }

    /**
     * Lowercases the path segments and the query parameter names of [request]. Query parameter
     * values are lowercased too, unless the parameter is listed in
     * [UniapiConstants.caseSensitiveParameters].
     *
     * @param request the URL of the current request.
     */
    fun normalizeUrl(request: HttpUrl): String {
        val urlBuilder = request.newBuilder()

        for (pathSegment in request.pathSegments) {
            // Drops the first segment and appends it lowercased, so the original order is kept
            urlBuilder.removePathSegment(0)
            urlBuilder.addPathSegment(pathSegment.toLowerCase())
        }

        for (key in request.queryParameterNames) {
            // Removing and re-adding each name in turn appends it at the end. After the loop, the
            // names end up in their original order.
            urlBuilder.removeAllQueryParameters(key)
            val value = request.queryParameter(key)
            // Checks the key in its original case, before lowercasing.
            if (!UniapiConstants.caseSensitiveParameters.contains(key)) {
                // A parameter with no value gives a null here and is re-added without "=".
                urlBuilder.addQueryParameter(key.toLowerCase(), value?.toLowerCase())
            } else {
                urlBuilder.addQueryParameter(key.toLowerCase(), value)
            }
        }

        // Runs on the built string because the builder writes uppercase escapes. For example,
        // "a%2Cb" becomes "a%2cb".
        return fixEncoding(urlBuilder.build().toString())
    }

    /** Lowercases the percent-escapes of ',' and '|'. */
    fun fixEncoding(url: String) = url
        .replace("%2C", "%2c")
        .replace("%7C", "%7c")

    override fun error(tag: String, message: String, throwable: Throwable?) {
        logger.error(tag, message, throwable)
    }

    override fun debug(tag: String, message: String) {
        logger.debug(tag, message)
    }

    override fun info(tag: String, message: String) {
        logger.info(tag, message)
    }

    companion object

}
