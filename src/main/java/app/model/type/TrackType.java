/*
 * Track kinds, coded 0 to 3 in declaration order.
 */
package app.model.type;

public enum TrackType {

    UNKNOWN(0),
    AUDIO(1),
    SUBTITLE(2),
	VIDEO(3)
    ;

    public final int code;

    TrackType(int code) {
        this.code = code;
    }

    public int value() {
        return this.code;
    }

    /**
     * Maps a position to its constant, so fromInt(3) gives VIDEO; an out-of-range index, negatives
     * included, yields UNKNOWN.
     */
    public static TrackType fromInt(int num) {
        TrackType value = null;
        try {
            value = TrackType.values()[num];
        } catch (Exception e) {
            value = UNKNOWN;
        }
        return value;
    }
}
