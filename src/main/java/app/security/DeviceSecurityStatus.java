/*
 * Device security states, each carrying a string equal to its name; an unknown string maps to
 * UNTESTED.
 */
package app.security;

public enum DeviceSecurityStatus {

    UNTESTED("UNTESTED"),
    PERSONALISATION("PERSONALISATION"),
    ROOTED("ROOTED"),
    INSECURE("INSECURE"),
    SAFE("SAFE");

    public final String statusValue;

    DeviceSecurityStatus(String typeValue) {
        this.statusValue = typeValue;
    }

    public String getValue() {
        return statusValue;
    }

    /**
     * The match is exact and case-sensitive, so "rooted" gives UNTESTED; a null value throws.
     */
    public static DeviceSecurityStatus fromValue(String value) {
        for (DeviceSecurityStatus auraServiceError : DeviceSecurityStatus.values()) {
            if (value.equals(auraServiceError.getValue())) {
                return auraServiceError;
            }
        }
        return UNTESTED;
    }
}
