package com.melvero.mca.gvpclient.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON fields are skipped, so new server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GVPResponse<C> {
    @JsonProperty("StatusCode")
    public int statusCode = -1;

    @JsonProperty("Content")
    public C content;

    @JsonProperty("Severity")
    public int severity;

    @JsonProperty("StatusMessage")
    public String statusMessage;

    public GVPResponse() { }

    /** Copies all properties of the given response into this one */
    public void copyFrom(GVPResponse<C> response) {
        this.statusCode = response.statusCode;
        this.content = response.getContent();
        this.severity = response.severity;
        this.statusMessage = response.statusMessage;
    }

    /**
     * The content of the response
     *
     * @return the response content.
     */
    public C getContent() {
        return content;
    }

    /**
     * Replace the content by a new one.
     * <strong>
     * Use with caution.
     * </strong>
     *
     * @param newContent the new content
     */
    public void setContent(C newContent) {
        content = newContent;
    }

    @Override
    public String toString() {
        return "statusCode=" + statusCode + ", severity=" + severity + ", statusMessage=" + statusMessage + ", content=" + content;
    }
}
