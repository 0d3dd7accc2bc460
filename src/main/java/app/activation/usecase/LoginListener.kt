/*
 * Resumes the coroutine suspended in loginAnonymous. A received token becomes Either.Right, and a
 * GvpError becomes Either.Left holding the OidcAuthError that the repository's toError builds.
 */
package app.activation.usecase

import app.gvp.error.GvpError
import arrow.core.Either
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.request.GVPRequestListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LoginListener(
        private val continuation: Continuation<Either<OidcAuthError, AccessToken>>,
        private val repo: AuthRepository)
    : GVPRequestListener<AccessToken>() {

    override fun onGvpRequestSuccess(result: AccessToken) {
        continuation.resume(Either.right(result))
    }

    override fun onGvpRequestFailure(error: GvpError) {
        continuation.resume(Either.left(repo.toError(error)))
    }
}
