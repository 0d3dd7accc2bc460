/*
 * Describes a request to be signed (method, url and extra parameters) and adds an authorization
 * value keyed by its type.
 */
package com.melvero.mca.gvpclient.request.bff.auth

data class BFFAuthHTTPData(
        val httpMethod: String,
        val url: String,
        val authParameters: Map<String, String> = emptyMap()
)

/**
 * Map plus replaces any existing entry under the same type key, and copy leaves the receiver
 * unchanged.
 */
fun BFFAuthHTTPData.withAuthorization(authorization: String, type: BFFAuthorizationType) = copy(
        authParameters = authParameters + toAuthParameter(authorization, type)
)

fun toAuthParameter(authorization: String, type: BFFAuthorizationType) = type.value to authorization
