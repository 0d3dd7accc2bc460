/*
 * Three connection states, each with a short text label such as "WIFI" that getDescription
 * returns.
 */
package app.common;

public enum ConnectionType {
    MOBILE_CONNECTED_TYPE("MOBILE"),
    WIFI_CONNECTED_TYPE("WIFI"),
    NO_CONNECTED_TYPE("NONE");
    
    public final java.lang.String description;
    
    public final java.lang.String getDescription() {
        return description;
    }
    
    ConnectionType(java.lang.String description) {
        this.description = description;
    }
}
