/*
 * BFF failure while fetching data, keeping the failing request's id.
 */
package com.melvero.mca.gvpclient.request.bff.exceptions

class ErrorFetchingData(
    val requestId: String,
    message: String,
    cause: Throwable? = null
) : BFFException(message, cause)
