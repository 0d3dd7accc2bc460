/*
 * Describes whether and how content may be watched: an access reason, a pricing model, the source
 * product and a start and expiration window, all read from JSON.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CanWatch  {

    /**
     * Read as a long, like startDate; both stay 0 when their key is absent.
     */
    @JsonProperty("ExpirationDate")
    public long expirationDate;

    @JsonProperty("MovieAccessReason")
    public int movieAccessReason;

    @JsonProperty("PricingModel")
    public PricingModel pricingModel;

    @JsonProperty("SourceProductId")
    public int sourceProductId;

    @JsonProperty("SourceProductType")
    public int sourceProductType;

    @JsonProperty("StartDate")
    public long startDate;

    
    /**
     * The text omits startDate and expirationDate, so a logged instance does not show the access
     * window.
     */
    @Override
    public String toString() {
        return "User [MovieAccessReason=" + movieAccessReason + ", PricingModel=" + pricingModel + ", SourceProductId=" + sourceProductId + ", SourceProductType=" + sourceProductType + "]";
    }
    
}
