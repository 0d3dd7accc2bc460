/*
 * Carries an error's code, data and message, each of which may be null.
 */
package com.melvero.mca.aura.model

data class ErrorChannelData(val code: String?,
                            val data: String?,
                            val message: String?)
