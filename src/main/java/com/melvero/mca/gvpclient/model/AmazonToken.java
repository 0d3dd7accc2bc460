/*
 * Holds a URL and a raw action string from JSON, and turns the action into an AmazonActionType on
 * request, falling back to NONE when no action was sent.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.AmazonActionType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AmazonToken {

    /**
     * Log tag equal to the simple class name, "AmazonToken".
     */
    public static final String TAG = AmazonToken.class.getSimpleName();

    @JsonProperty("Url")
    public String url;

    @JsonProperty("Action")
    public String action;

    public AmazonToken(){}

    public AmazonToken(String url, String action) {
        this.url = url;
        this.action = action;
    }

    public AmazonActionType getAction() {
        // Null and empty strings are caught here, so fromString only sees non-empty text; a string
        // of spaces is not empty and is still passed on.
        if(this.action != null && !this.action.isEmpty()) {
            return AmazonActionType.fromString(this.action);
        } else {
            return AmazonActionType.NONE;
        }
    }

    @Override
    public String toString() {
        return "AmazonToken{" +
                "url='" + url + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
