/*
 * BFF failure for bad input data; the cause defaults to null.
 */
package com.melvero.mca.gvpclient.request.bff.exceptions

class ErrorInputData(message: String, cause: Throwable? = null) : BFFException(message, cause)
