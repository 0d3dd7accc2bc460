package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * Class to store a part of global configuration key values
 * <p>
 * This class represents the "NETFLIX" key value of the configuration
 */
@JsonIgnoreProperties(ignoreUnknown =  true)
public class Netflix {

    @JsonProperty("ENDPOINT_REVENUESHARE")
    public String endpointRevenueShare;

    /**
     * Starts as an empty map, so a missing key still leaves a non-null map to query.
     */
    @JsonProperty("ENABLED_NETFLIX_SERVICE")
    public HashMap<String,Boolean> enabledNetflixService = new HashMap<>();

    @JsonProperty("BILLING_ENABLED")
    public boolean billingEnabled = false;

    @Override
    public String toString() {
        return "Netflix [ billingEnabled=" + billingEnabled + "endpointRevenueShare=" + endpointRevenueShare + "]";
    }
}
