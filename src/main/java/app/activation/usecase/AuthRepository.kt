/*
 * Gets an authentication result in two network steps: an anonymous login that yields an access
 * token, then an OIDC build request that uses that token. Each step wraps a callback request in
 * suspendCoroutine, and a listener resumes it by turning success or GvpError into results through
 * this class's conversion methods. A failure at either step becomes an OidcAuthError, using the
 * fallback message when the error carries none.
 */
package app.activation.usecase

import android.content.Context
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.request.uniapi.authentication.BuildOIDCAuthRequest
import com.melvero.mca.gvpclient.request.uniapi.authentication.LoginAnonymousRequest
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.suspendCoroutine

class AuthRepository : ResultCallback2, KoinComponent {

    /**
     * A login failure is returned as is, so the second request runs only once a token has been
     * obtained.
     */
    override suspend operator fun invoke(): AuthResult = loginAnonymous().let {
        when (it) {
            is Either.Right -> buildOidcAuth(it.b)
            is Either.Left -> it.a
        }
    }

    suspend fun loginAnonymous(): Either<OidcAuthError, AccessToken> = suspendCoroutine { cont ->
        val request = LoginAnonymousRequest(GvpSessionManager.getGvpConfig())
        GvpSessionManager.executeSpiceRequest(request, LoginListener(cont, this))
    }

    suspend fun buildOidcAuth(token: AccessToken): AuthResult = suspendCoroutine { cont ->
        val session = GvpSession(get(), GvpSessionManager.getGvpConfig())
        // The token must be set on the session before the request is built from that session.
        session.accessToken = token
        val request = BuildOIDCAuthRequest(session)
        GvpSessionManager.executeRequest(request, BuildOidcListener(cont, this, token), -1)
    }

    fun toOidcResult(result: BuildOidcAuthResponse): OidcAuthSuccess = OidcAuthSuccess(result)

    /**
     * Read from the Koin-provided Context when the repository is built, so Koin must already be
     * started.
     */
    val fallbackMessage = get<Context>().getString(R.string.generic_error_message)

    fun toError(error: GvpError?): OidcAuthError {
        val errorMessage = error?.messageOrDefault(fallbackMessage) ?: fallbackMessage
        return toLoginError(errorMessage)
    }

    fun toLoginError(errorMessage: String): OidcAuthError {
        val message = errorMessage
        return OidcAuthError(R.string.login_error_dialog_title, message)
    }

}
