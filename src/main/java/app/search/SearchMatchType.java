/*
 * Maps the integer codes 0, 1 and 2 to exact, ghost and fuzzy search matching; fromInt falls back
 * to EXACT for any other code, such as 7 or -1.
 */
package app.search;

public enum SearchMatchType {
    EXACT(0),

    GHOST(1),

    FUZZY(2);

    public final int code;
    SearchMatchType(int code) {
        this.code = code;
    }

    public int value() { return code; }

    public static SearchMatchType fromInt(int code) {
        for (SearchMatchType matchType: values()) {
            if (matchType.value() == code) {
                return matchType;
            }
        }
        return EXACT; // Default value
    }
}
