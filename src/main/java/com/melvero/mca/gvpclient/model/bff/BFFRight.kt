/*
 * Holds a viewing right from JSON. canWatch defaults to false, and endDate stays unparsed text.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
public data class BFFRight(val canWatch: Boolean = false,
                           val endDate: String?)
