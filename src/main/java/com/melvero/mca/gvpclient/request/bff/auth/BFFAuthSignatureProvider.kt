/*
 * Contract for turning a request description into a signature string, or a Throwable on failure.
 */
package com.melvero.mca.gvpclient.request.bff.auth

import arrow.core.Either

interface BFFAuthSignatureProvider {
    fun sign(data: BFFAuthHTTPData): Either<Throwable, String>
}
