package com.melvero.mca.gvpclient.model.type;

/**
 * What the backend asks the app to do after an Amazon activation (the action of an AmazonToken).
 */
public enum AmazonActionType {
    NONE,
    ACTIVATE_ACCOUNT,
    REDIRECT,
    AMAZON_COMMERCIAL_ACTION;

    /**
     * The constant of that name, ignoring case; any other string gives NONE.
     */
    public static AmazonActionType fromString(String action) {
        for (AmazonActionType type : values()) {
            if (type.name().equalsIgnoreCase(action)) {
                return type;
            }
        }
        return NONE;
    }
}
