/*
 * Holds an error reply with a request id, message and error text, each nullable.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFError(
        val requestId: String?,

        val message: String?,

        val error: String?
)
