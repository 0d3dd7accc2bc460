/*
 * Registers Koin bindings for the BFF client: one shared authentication interceptor under a named
 * qualifier, factories for the API client, request and repository that take parameters, and shared
 * signature and authorization providers. Callers must pass arguments through parametersOf in the
 * order each factory lambda destructures them.
 */
package app.di.modules2

import com.melvero.mca.gvpclient.request.bff.ApiBFFClient
import com.melvero.mca.gvpclient.request.bff.ApiBFFClientImpl
import com.melvero.mca.gvpclient.request.bff.BFFMockRepositoryImpl
import com.melvero.mca.gvpclient.request.bff.BFFRepository
import com.melvero.mca.gvpclient.request.bff.BFFRepositoryImpl
import com.melvero.mca.gvpclient.request.bff.BFFRepositoryType
import com.melvero.mca.gvpclient.request.bff.BFFRequest
import com.melvero.mca.gvpclient.request.bff.isReal
import com.melvero.mca.gvpclient.request.bff.auth.BFFAuthSignatureProvider
import com.melvero.mca.gvpclient.request.bff.auth.BFFAuthSignatureProviderImpl
import com.melvero.mca.gvpclient.request.bff.auth.BFFAuthenticationInterceptor
import com.melvero.mca.gvpclient.request.bff.auth.BFFAuthorizationProvider
import com.melvero.mca.gvpclient.request.bff.auth.BFFAuthorizationProviderImpl
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import okhttp3.Interceptor

object AuthModule: ModuleProvider {

    /**
     * Consumers must resolve the interceptor with this same qualifier, because it is the only
     * Interceptor binding this module declares.
     */
    val authInterceptorQualifier = named("NAMED_AUTH_INTERCEPTOR")

    override fun module(): Module = module {

        single<Interceptor>(authInterceptorQualifier) {
            BFFAuthenticationInterceptor()
        }

        factory<ApiBFFClient> { (baseUrl: String) ->
            ApiBFFClientImpl(baseUrl)
        }

        factory<BFFRequest> { (baseUrl: String) ->
            get<ApiBFFClient> { parametersOf(baseUrl) }.defaultRequest()
        }

        // Expects parameters in the order (baseUrl, type); type.isReal() picks the real
        // repository, otherwise the mock is built with the same base URL.
        factory<BFFRepository> { (baseUrl: String, type: BFFRepositoryType) ->
            if (type.isReal()) {
                BFFRepositoryImpl(baseUrl)
            } else {
                BFFMockRepositoryImpl(baseUrl)
            }
        }

        single<BFFAuthSignatureProvider> { BFFAuthSignatureProviderImpl() }
        single<BFFAuthorizationProvider> { BFFAuthorizationProviderImpl() }
    }
}
