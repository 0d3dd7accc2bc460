/*
 * Content categories, each carrying a string code identical to its constant name.
 */
package app.analytics.model2;

public enum ContentType2 {
    UNKNOWN("UNKNOWN"),
    VOD("VOD"),
    LIVE("LIVE"),
    L7D("L7D"),
    ALL("ALL");

    public final String value;

    private ContentType2(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Matches codes case-sensitively; an unmatched string gives UNKNOWN, and a null argument
     * throws NullPointerException.
     */
    public static ContentType2 fromValue(String value) {
        for (ContentType2 type : values()) {
            if (value.equals(type.value())) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
