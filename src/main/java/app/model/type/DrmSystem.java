/*
 * DRM system kinds whose codes equal their declaration positions.
 */
package app.model.type;

public enum DrmSystem {

    UNKNOWN(0),
    PLAYREADY(1),
    WIDEVINE(2);

    public final int code;

    DrmSystem(int code) {
        this.code = code;
    }

    public int value() {
        return this.code;
    }

    /**
     * fromInt(2) gives WIDEVINE; any index outside 0..2, negatives included, falls back to
     * UNKNOWN.
     */
    public static DrmSystem fromInt(int num) {
        DrmSystem value = null;
        try {
            value = DrmSystem.values()[num];
        } catch (Exception e) {
            value = DrmSystem.values()[0];
        }
        return value;
    }
}
