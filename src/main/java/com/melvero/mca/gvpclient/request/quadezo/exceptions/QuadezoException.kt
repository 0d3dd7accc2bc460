/*
 * Exception for the quadezo request package, carrying a message and an optional cause.
 */
package com.melvero.mca.gvpclient.request.quadezo.exceptions

class QuadezoException(message: String, cause: Throwable? = null) : Exception(message, cause)
