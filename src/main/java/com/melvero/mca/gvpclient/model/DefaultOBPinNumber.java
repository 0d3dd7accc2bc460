/*
 * Holds a default PIN value for one PIN type, read from JSON, and exposes that type as a PinType.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.PinType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultOBPinNumber {

    /**
     * A boxed Integer, so an absent or null "PinTypeId" leaves it null rather than 0.
     */
    @JsonProperty("PinTypeId")
    public Integer pinType;

    @JsonProperty("DefaultValue")
    public String defaultValue;

    public DefaultOBPinNumber() {
    }

    /**
     * Converts the stored id through PinType.fromInt on every call; the result is not cached.
     */
    public PinType getPinType() {
        return PinType.fromInt(pinType);
    }

}
