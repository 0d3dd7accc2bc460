/*
 * Builds a signed BFF authorization for a request. If both tokens are present, the token path runs
 * and the access token's expiry picks Bearer or Refresh; otherwise a Basic credential is built
 * from the device id and type. Either path stamps the request data with the credential and type,
 * signs it through the injected provider, and returns credential, signature and type, or the
 * signing failure as Left.
 */
package com.melvero.mca.gvpclient.request.bff.auth

import app.di.modules2.DeviceModule
import app.gvp.util.encodeString
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import arrow.core.Either
import arrow.core.Try
import arrow.core.flatMap
import com.auth0.android.jwt.JWT
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class BFFAuthorizationProviderImpl : BFFAuthorizationProvider, Logger2 by LoggerProvider.getLogger(), KoinComponent {
    
    private val signatureProvider: BFFAuthSignatureProvider by inject()
    
    override fun authorize(accessToken: JWT?, refreshToken: JWT?, data: BFFAuthHTTPData): Either<Throwable, BFFAuthorization> {
        val authorization: Either<Throwable, BFFAuthorization>?
        if (accessToken != null && refreshToken != null) {
            this.info(TAG, "$TAG.[authorization] withAccessTokens")
            authorization = authorizeWithAccessTokens(accessToken, refreshToken, data)
        } else {
            authorization = null
        }
        // The lambda is invoked only when no token result was built, so the Basic path and its log
        // run only as a fallback.
        return authorization ?: {
            this.info(TAG, "$TAG.[authorization] withTrustedDevice")
            authorizeBasic(data)
        }()
    }
    
    private fun authorizeWithAccessTokens(
        accessToken: JWT,
        refreshToken: JWT,
        data: BFFAuthHTTPData
    ): Either<Throwable, BFFAuthorization> {
        val type = getAuthorizationType(accessToken)
        return Try {
            when (type) {
                BFFAuthorizationType.BEARER -> accessToken
                BFFAuthorizationType.REFRESH -> refreshToken
                else -> throw IllegalArgumentException("Invalid auth type for withAccessTokens")
            }
        }.toEither().flatMap { token ->
            val newTime = data.withAuthorization(token.toString(), type)
            // The data that is signed carries the same token string and type that go into the
            // result, so the signature covers exactly the credential returned.
            signatureProvider.sign(newTime).map { BFFAuthorization(token.toString(), it, type) }
        }
    }
    
    private fun authorizeBasic(data: BFFAuthHTTPData): Either<Throwable, BFFAuthorization> {
        // Device id and type come from Koin-provided functions called on each request and are
        // joined as "id:type" before encoding.
        val base64 = "${get<() -> String>(DeviceModule.deviceId)()}:${get<() -> String>(DeviceModule.deviceType)()}".encodeString()
        val newTime = data.withAuthorization(base64, BFFAuthorizationType.BASIC)
        return signatureProvider.sign(newTime).map {
            BFFAuthorization(base64, it, BFFAuthorizationType.BASIC)
        }
    }
    
    private fun getAuthorizationType(accessToken: JWT): BFFAuthorizationType {
        // Expiry is converted from milliseconds to seconds before it is compared with this
        // timestamp; e.g. 1,700,000,000,000 ms becomes 1,700,000,000, so a timestamp of
        // 1,700,000,001 yields REFRESH and an equal one yields BEARER.
        val time = get<() -> Number>(DeviceModule.currentTimestamp)().toLong()
        // A null expiresAt gives expiration 0, so any positive timestamp selects REFRESH.
        val expiration: Long = ((accessToken.expiresAt?.time) ?: 0L) / 1000L
        return if (time > expiration) BFFAuthorizationType.REFRESH
        else BFFAuthorizationType.BEARER
    }
    
    
    companion object {
        private val TAG = BFFAuthorizationProviderImpl::class.java.simpleName
    }
    
}
