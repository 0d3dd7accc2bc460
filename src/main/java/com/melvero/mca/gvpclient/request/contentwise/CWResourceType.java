/*
 * Maps CW resource kinds to their resource name strings; fromString looks one up by exact,
 * case-sensitive match.
 */
package com.melvero.mca.gvpclient.request.contentwise;

public enum CWResourceType {
    // CONTENTWISE API
    RECOMM("recomm"),
    REC_SEARCH("rec_search"),
    REC_PAGE("rec_page");

    public final String resourceName;

    CWResourceType(String resourceName) {
        this.resourceName = resourceName;
    }

    public static CWResourceType fromString(String value) {
        try {
            for (CWResourceType resource : CWResourceType.values()) {
                if (resource.value().equals(value))
                    return resource;
            }
            // Unknown or null values fall back to RECOMM, the first constant.
            return values()[0];
        } catch (Exception e) {
            return values()[0];
        }
    }


    public String value() {
        return resourceName;
    }
}
