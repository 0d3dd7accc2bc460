/*
 * Adds a signed Authorization header and an instance_id query parameter to each outgoing request,
 * then stores any new access and refresh JWTs that the response carries. The two token fields are
 * shared state across calls. Each request is signed with the tokens held before it is sent, and
 * tokens read from its response apply only to later requests. clearTokens, which
 * clearInterceptorTokens also reaches, sets both to null.
 */
package com.melvero.mca.gvpclient.request.bff.auth

import app.di.modules2.DeviceModule
import app.gvp.util.RequestUrlBuilder
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import arrow.core.Either
import com.auth0.android.jwt.JWT
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class BFFAuthenticationInterceptor : Interceptor, Logger2, KoinComponent {

    override fun error(tag: String, message: String, e: Throwable?) {
        logger.error(tag, message, e)
    }

    override fun info(tag: String, message: String) {
        logger.info(tag, message)
    }

    override fun debug(tag: String, message: String) {
        logger.debug(tag, message)
    }
    

    companion object {
        private val TAG: String = BFFAuthenticationInterceptor::class.java.simpleName
    }
    var accessToken: JWT? = null
    var refreshToken: JWT? = null
    private val logger: Logger2 = LoggerProvider.getLogger()

    val authorizationProvider: BFFAuthorizationProvider by inject()
    val jwtDecoder: (String) -> Either<Throwable, JWT> by inject()

    /**
     * Read once at construction, so every request through this instance carries the same value.
     */
    private val instanceId: String = get<() -> String>(DeviceModule.instanceId).invoke()


    fun clearTokens() {
        accessToken = null
        refreshToken = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val httpMethod = request.method
        val httpUrl = request.url.toUrl()
        // Only authority and path are signed, without scheme or query, e.g. host h on port 8443
        // with path /v1/items gives "h:8443/v1/items".
        val url = "${httpUrl.authority}${httpUrl.path}"
        val authenticationHeader = toAuthorizationHeader(BFFAuthHTTPData(httpMethod, url))


        val oldReq = request.newBuilder()
                .addHeader("Authorization", authenticationHeader)

        // The header is added on a builder from the original request, and instance_id is added to
        // the query before proceeding.
        val response = chain.proceed(RequestUrlBuilder.addQueryParam(oldReq, request,"instance_id" to instanceId).build())

        // Runs after proceed, so tokens from this response can only affect the next request.
        updateTokens(response)

        return response
    }

    /**
     * A failing authorize call is logged and gives an empty string, so the request still goes out
     * with an empty Authorization header.
     */
    fun toAuthorizationHeader(data: BFFAuthHTTPData) = authorizationProvider.authorize(accessToken, refreshToken, data).fold(
            { e ->
                logError(e, "toAuthorizationHeader")
                ""
            },
            { it.toHeaderValue() }
    )

    /**
     * Each header is handled on its own: a missing header, or one that fails to decode, leaves the
     * stored token as it was.
     */
    fun updateTokens(response: Response) {
        response.header("X-OP-Access-token")?.let { token ->
            jwtDecoder(token).fold(
                    ifLeft = { e -> logError(e, "updateTokens") },
                    ifRight = {
                        accessToken = it
                    }
            )
        }

        response.header("X-OP-Refresh-token")?.let { token ->
                jwtDecoder(token).fold(
                        ifLeft = { e -> logError(e, "updateTokens") },
                        ifRight = {
                            refreshToken = it
                        }
                )
        }
    }

    fun logError(e: Throwable, method: String) {
        error(TAG, "$TAG.[$method] ${e.javaClass.simpleName}: ${e.message}")
    }
}
