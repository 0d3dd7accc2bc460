package com.melvero.mca.gvpclient.repositories

import app.gvp.error.GvpError

/**
 * Exception for some error occurred on GVP client
 *
 * @property requestName name about the GVP client request where occurred the error
 * @property gvpClientException error info about the fail
 */
data class GVPClientRequestException(
    val requestName: String,
    val gvpClientException: GvpError?
) : Exception() {
}
