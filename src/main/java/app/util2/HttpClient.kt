/*
 * Supplies one lazily built shared OkHttp client, plus helpers that take a builder, add a fixed
 * User-Agent or cookie handling, and return it. Callers get a builder from newClientBuilder(),
 * pass it to the helpers, then build it. Builders from newBuilder() reuse the base client's
 * connection pool, dispatcher and timeouts.
 */
package app.util2

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

object HttpClient {

    private val userAgentLazy = lazy { "okhttp/4.8.1" }
    private val okHttpClientLazy =
        lazy {
            OkHttpClient.Builder().apply {
                // Keeps at most 4 idle connections and evicts each one after 100 ms idle, so
                // connections are rarely reused between calls.
                connectionPool(
                    ConnectionPool(
                        4,
                        100,
                        TimeUnit.MILLISECONDS
                    )
                )
                writeTimeout(15000, TimeUnit.MILLISECONDS)
                readTimeout(15000, TimeUnit.MILLISECONDS)
                connectTimeout(15000, TimeUnit.MILLISECONDS)
                // Asynchronous calls run on 4 fixed threads; synchronous execute() runs on the
                // caller's thread instead.
                dispatcher(Dispatcher(Executors.newFixedThreadPool(4)))
                followRedirects(true)
                followSslRedirects(true)
                retryOnConnectionFailure(true)
            }.build()
        }

    fun getUserAgent2() = userAgentLazy.value

    fun addUserAgentInterceptor(builder: OkHttpClient.Builder) = builder.apply {
        // As a network interceptor, it runs after OkHttp adds its default User-Agent and so
        // replaces it on every request sent, redirects included. Each call to this helper adds
        // another interceptor.
        networkInterceptors().add(Interceptor { chain ->
            chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", getUserAgent2())
                .build()
                .let {
                    chain.proceed(it)
                }

        })
    }

    fun newClientBuilder() = okHttpClient.newBuilder()

    /**
     * Each call creates a new CookieManager, so builders do not share cookies. Yet setDefault
     * makes the most recent manager the process-wide cookie handler.
     */
    fun addCookieSupport(builder: OkHttpClient.Builder) = builder.apply {
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        builder.cookieJar(JavaNetCookieJar(cookieManager))
        CookieHandler.setDefault(cookieManager)
    }

    /**
     * The first access builds the client; later accesses return that same instance.
     */
    val okHttpClient get() = okHttpClientLazy.value
}
