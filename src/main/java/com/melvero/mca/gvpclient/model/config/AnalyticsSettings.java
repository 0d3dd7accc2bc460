/*
 * Holds analytics tuning values bound by Jackson from a JSON object, ignoring unknown keys; each
 * field keeps its initializer when its key is absent.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class AnalyticsSettings {
    
    // The int fields here start at -1, the same value as this constant, marking a setting never
    // received.
    public static final int UNDEFINED_INT = -1;
    // Differs from UNDEFINED_INT, so a 0 received from the JSON stays distinguishable from a
    // missing key, which leaves -1.
    public static final int DISABLED = 0;
    

    @JsonProperty ("ANALYTICS_BATCH_SIZE")
    public int  analyticsBatchSize  = -1;

    @JsonProperty ("ANALYTICS_BATCH_TIME_LIMIT")
    public int analyticsBatchTimeLimit = -1;

    @JsonProperty("APPSFLYER_DEV_KEY")
    public String appsFlyerDevKey = null;

    @JsonProperty("SWRVE_ENABLED")
    public boolean swrveEnabled = false;

    @JsonProperty("SWRVE_APP_ID")
    public int swrveAppID = -1;

    @JsonProperty("SWRVE_API_KEY")
    public String swrveAPIKey = "";

    @JsonProperty("YOUBORA_INTEGRATION_LEVEL")
    public int youboraIntegrationLevel = -1;
    
    @Override
    public String toString () {
        return "Analytics [ analyticsBatchSize=" + analyticsBatchSize + " ,analyticsBatchTimeLimit=" + analyticsBatchTimeLimit + ", youboraIntegrationLevel=" + youboraIntegrationLevel + ", appsFlyerDevKey=" + appsFlyerDevKey + ", swrveEnabled=" + swrveEnabled + ", swrveAppID=" + swrveAppID + ", swrveAPIKey=" + swrveAPIKey + "]";
    } 
}
