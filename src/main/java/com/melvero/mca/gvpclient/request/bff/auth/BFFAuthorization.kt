/*
 * Holds a token, its signature and type; a type value v, token t and signature s format as "OP
 * v=t, Signature=s".
 */
package com.melvero.mca.gvpclient.request.bff.auth

data class BFFAuthorization(
        val token: String,
        val signature: String,
        val type: BFFAuthorizationType
)

fun BFFAuthorization.toHeaderValue() = "OP ${type.value}=$token, Signature=$signature"
