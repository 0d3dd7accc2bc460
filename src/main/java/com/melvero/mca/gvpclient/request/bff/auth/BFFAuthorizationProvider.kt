/*
 * Contract that builds an authorization for a request from the current access and refresh tokens,
 * either of which may be null.
 */
package com.melvero.mca.gvpclient.request.bff.auth

import arrow.core.Either
import com.auth0.android.jwt.JWT

interface BFFAuthorizationProvider {
    fun authorize(accessToken: JWT?, refreshToken: JWT?, data: BFFAuthHTTPData): Either<Throwable, BFFAuthorization>
}
