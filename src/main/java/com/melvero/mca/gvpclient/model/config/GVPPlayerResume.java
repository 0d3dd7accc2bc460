package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store the gvp.player.RESUME configuration key values
 * <p>
 * This class represents the RESUME part of the "gvp.player" key value of the configuration
 * Stores the values "RESUME.*"
 */
@JsonIgnoreProperties(ignoreUnknown =  true)
public class GVPPlayerResume {
    /**
     * Marks a value whose key was absent. Jackson only assigns fields present in the input, so the
     * -1 initializers survive a missing key.
     */
    public static final int UNDEFINED_INT=-1 ;

    @JsonProperty("BEHAVIOR")
    public int behaviour=UNDEFINED_INT;

    @JsonProperty("LOWER_BOUND")
    public int lowerBound=UNDEFINED_INT;

    @JsonProperty("UPPER_BOUND")
    public int upperBound=UNDEFINED_INT;

    @Override
    public String toString() {
        return "GVPPlayerResume [ behaviour=" + behaviour + ", lowerBound=" + lowerBound + ", upperBound=" + upperBound + "]";
    }
}
