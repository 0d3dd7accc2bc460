/*
 * Helpers for HMAC-SHA1 signing and for resetting the interceptor's stored tokens through the
 * global Koin registry.
 */
package com.melvero.mca.gvpclient.request.bff.auth

import app.di.modules2.AuthModule
import app.di.modules2.ModuleRegistry
import app.gvp.util.toHex
import arrow.core.Either
import arrow.core.Try
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Try catches any exception from key setup or the Mac and returns it as Left; on success the raw
 * digest is returned through toHex.
 */
fun hmacSha1SignatureAsString(payload: String, consumerSecret: String): Either<Throwable, String> = Try {
    val keySpec = SecretKeySpec(consumerSecret.toByteArray(), "HmacSHA1")
    val mac = Mac.getInstance("HmacSHA1")
    mac.init(keySpec)
    val hmacResult = mac.doFinal(payload.toByteArray())
    hmacResult.toHex()
}.toEither()

/**
 * Clears only the interceptor instance that the registry returns under this qualifier.
 */
fun clearInterceptorTokens() {
    ModuleRegistry.getKoin().get<BFFAuthenticationInterceptor>(AuthModule.authInterceptorQualifier).clearTokens()
}
