package com.melvero.mca.gvpclient.request.bff.exceptions

/**
 * Base exception for BFF exceptions
 */
open class BFFException(message: String, cause: Throwable?) : Exception(message, cause)
