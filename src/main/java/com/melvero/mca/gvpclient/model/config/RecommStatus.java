package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store a part of global configuration key values
 * <p>
 * This class represents the "RECOMM_STATUS" key value of the configuration
 */
@JsonIgnoreProperties(ignoreUnknown =  true)
public class RecommStatus {

    /**
     * Absent keys read as false, the same as an explicit false. Unknown keys under RECOMM_STATUS
     * are ignored.
     */
    @JsonProperty("GENERAL_RECOMM_ACTIVE")
    public boolean generalRecommActive;

    @JsonProperty("UC_SEARCH_GHOST")
    public boolean ucSearchGhost;

    @JsonProperty("UC_AUTOCOMPLETE")
    public boolean ucAutocomplete;

    @JsonProperty("UC_DASHBOARD")
    public boolean ucDashboard;


    @Override
    public String toString() {
        return "RECOMM_STATUS [generalRecommActive=" + generalRecommActive + ", ucSearchGhost=" + ucSearchGhost
                + ", ucAutocomplete=" + ucAutocomplete + ", ucDashboard=" + ucDashboard + "]";
    }
}
