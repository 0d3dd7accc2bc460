/*
 * Carries a playback resume point from JSON: a time plus audio and subtitle language codes.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
public data class BFFResume(val time: Int,
                            val audioIsoCode: String?,
                            val subtitleIsoCode: String?)
