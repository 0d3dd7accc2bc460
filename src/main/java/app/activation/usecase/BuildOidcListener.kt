/*
 * Resumes the coroutine suspended in buildOidcAuth with an AuthResult. A non-null response becomes
 * OidcAuthSuccess, a null response becomes a login error with the fallback message, and a request
 * failure is mapped through toError.
 */
package app.activation.usecase

import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.request.GVPRequestListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class BuildOidcListener(
        private val continuation: Continuation<AuthResult>,
        val repo: AuthRepository,
        token: AccessToken)
    : GVPRequestListener<BuildOidcAuthResponse>() {

    override fun onGvpRequestSuccess(result: BuildOidcAuthResponse?) {
        continuation.resume(result?.let(repo::toOidcResult) ?: repo.toLoginError(repo.fallbackMessage))
    }

    override fun onGvpRequestFailure(error: GvpError) {
        continuation.resume(repo.toError(error))
    }
}
