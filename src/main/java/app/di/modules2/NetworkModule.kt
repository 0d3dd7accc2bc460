/*
 * Builds a Koin module for the HTTP stack: one shared OkHttpClient with a disk cache, a
 * dispatcher, auth and logging interceptors and a hook from HttpClientSetup, plus a Jackson
 * mapper, its converter factory and a Retrofit.Builder factory. The Retrofit.Builder factory takes
 * the base URL as a parameter and adds a trailing slash when it is missing. Resolving the client
 * also needs AuthModule's auth interceptor, so that module must be loaded too.
 */
package app.di.modules2

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import e.g.a.c.http.HttpClientSetup
import e.g.a.c.logging.LogConfig
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.util.concurrent.TimeUnit

object NetworkModule : ModuleProvider {
    /**
     * These three qualifiers are public so other modules can resolve the same beans; the cache
     * qualifier stays private to this module.
     */
    val httpClientQualifier  = named("NAMED_OK_HTTPCLIENT")
    val dispatcherQualifier  = named("NAMED_OKHTTP_DISPATCHER")
    val loggingQualifier     = named("NAMED_LOGGING_INTERCEPTOR")
    private val cacheQualifier = named("NAMED_OKHTTP_CACHE")

    /**
     * Each call builds a new Module instance with the definitions below.
     */
    override fun module() = org.koin.dsl.module {
        // Logging level
        single { LogConfig.level }

        // Logging interceptor
        single<Interceptor>(loggingQualifier) {
            // The level is resolved by type, so it binds to the LogConfig.level single only if
            // that value is an HttpLoggingInterceptor.Level.
            HttpLoggingInterceptor().apply { level = get<HttpLoggingInterceptor.Level>() }
        }

        // Disk cache
        single<Cache>(cacheQualifier) {
            val dir = androidContext().cacheDir
            // The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes, or 10 MiB.
            Cache(dir, 10 * 1024 * 1024)
        }

        // Jackson
        single<ObjectMapper> { ObjectMapper().registerModule(KotlinModule()) }

        // Dispatcher
        factory<Dispatcher>(dispatcherQualifier) {
            // As a factory, every lookup makes a new Dispatcher, but the client is a single, so it
            // takes one.
            Dispatcher().apply { maxRequestsPerHost = 8 }
        }

        // OkHttp (singleton)
        single<OkHttpClient>(httpClientQualifier) {
            // Interceptors run in the order they are added: auth first, then logging, so the log
            // shows headers the auth interceptor set. The pool keeps up to 8 idle connections for
            // 300,000 ms, which is 5 minutes.
            OkHttpClient.Builder()
                .cache(get(cacheQualifier))
                .dispatcher(get(dispatcherQualifier))
                .connectionPool(ConnectionPool(8, 300_000, TimeUnit.MILLISECONDS))
                .connectTimeout(30_000, TimeUnit.MILLISECONDS)
                .readTimeout(30_000,    TimeUnit.MILLISECONDS)
                .writeTimeout(30_000,   TimeUnit.MILLISECONDS)
                .addInterceptor(get<Interceptor>(AuthModule.authInterceptorQualifier))
                .addInterceptor(get<Interceptor>(loggingQualifier))
                .apply { HttpClientSetup.addRequestInterceptor(this) }
                .build()
        }

        // Jackson converter
        factory<Converter.Factory> { JacksonConverterFactory.create(get()) }

        // Retrofit.Builder; the base URL is passed via params
        factory<Retrofit.Builder> { (baseUrl: String) ->
            Retrofit.Builder()
                .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
                .addConverterFactory(get())
        }
    }
}
