/*
 * Binds DOMAIN_BLACKLIST as one raw string; an absent key leaves the default in place.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Mail {

    @JsonProperty("DOMAIN_BLACKLIST")
    var domainBlackList: String = ""
}
