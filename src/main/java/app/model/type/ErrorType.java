/*
 * Error categories, each identified by a string code identical to its constant name.
 */
package app.model.type;

public enum ErrorType {

    UNKNOWN("UNKNOWN"),
    NETWORK_ERROR("NETWORK_ERROR"),
	ERRORMEDIAPLAYER ("ERRORMEDIAPLAYER"),
    ERRORPLAYREADY ("ERRORPLAYREADY"),
    ERRORSYSTEM ("ERRORSYSTEM"),
    ERRORAPPLICATION ("ERRORAPPLICATION"),
    ;

    public final String code;

    ErrorType(String code) {
        this.code = code;
    }

    public String value() {
        return this.code;
    }

    /**
     * Scans the constants for an exact, case-sensitive code match; no match, null included,
     * returns UNKNOWN, so "network_error" gives UNKNOWN.
     */
    public static ErrorType fromString(String code) {

        try {
            for (ErrorType type : ErrorType.values())
                if(type.value().equals(code))
                    return type;

            return ErrorType.values()[0];

        } catch (Exception e) {
            return ErrorType.values()[0];
        }
    }
}
