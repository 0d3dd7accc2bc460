/*
 * Holds the Dial device settings bound by Jackson: manufacturer and model-name lists, a graphene
 * flag and a polling time, each keeping its default when its key is absent.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class DialDevices {

    @JsonProperty("UNSUPPORTED_MANUFACTURER")
    var unsupportedManufacturers: Array<String> = emptyArray()

    @JsonProperty("UNSUPPORTED_MODEL_NAME")
    var unsupportedModelNames: Array<String> = emptyArray()

    @JsonProperty("ENABLE_GRAPHENE")
    var grapheneEnabled: Boolean = false

    @JsonProperty("DIAL_POLLING_TIME")
    var dialPollingTime: Long = 1000L

    /**
     * The arrays go through toList because an array's own toString prints its identity, not its
     * elements.
     */
    override fun toString(): String {
        return "Dial(unsupportedManufacturers=${unsupportedManufacturers.toList()}, " +
                "unsupportedModelNames=${unsupportedModelNames.toList()}, " +
                "grapheneEnabled=$grapheneEnabled, " +
                "dialPollingTime=$dialPollingTime )"
    }
}
