/*
 * Authorization schemes for BFF requests, each paired with its scheme name string.
 */
package com.melvero.mca.gvpclient.request.bff.auth

enum class BFFAuthorizationType(val value: String) {
    BASIC("Basic"),
    REFRESH("Refresh"),
    BEARER("Bearer")
}
