package analytics.tracking;

/**
 * Models the User Properties used for tracking
 */
public enum UserProperty {

    /** User Properties **/
    USER_ID("user_id"),
    EMAIL_ADDRESS("email_address"),
    FIRST_NAME("first_name"),
    LAST_NAME("last_name"),
    SUBSCRIPTION_PACKAGE("subscription_package");

    /** Identifier of the property **/
    public final String value;

    /**
     * Each constant carries the key under which tracking reports the user property. getValue
     * returns it unchanged.
     */
    UserProperty(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
