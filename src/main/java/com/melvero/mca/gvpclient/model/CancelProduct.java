/*
 * Holds a product returned by a cancellation, with its type, purchase status, start date and
 * nested CanWatch access data, all read from JSON.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelProduct {

    @JsonProperty("ID")
    public int id;

    @JsonProperty("Type")
    public int type;

    /**
     * Deserialized as a nested CanWatch object; null when the key is absent, and printed through
     * CanWatch.toString in this class's text.
     */
    @JsonProperty("CanWatch")
    public CanWatch canWatch;

    @JsonProperty("PurchaseStatus")
    public int purchaseStatus;

    @JsonProperty("StartDate")
    public int startDate;


    @Override
    public String toString() {
        return "CancelProduct{" +
                "id=" + id +
                ", type=" + type +
                ", canWatch=" + canWatch +
                ", purchaseStatus=" + purchaseStatus +
                ", startDate=" + startDate +
                '}';
    }
}
