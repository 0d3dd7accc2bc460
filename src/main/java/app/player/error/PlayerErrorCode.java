/*
 * Player error kinds with numeric codes; a code string with no matching kind falls back to
 * UNKNOWN.
 */
package app.player.error;

public enum PlayerErrorCode {

    NO_ACTIVE_NETWORK(5000),
    CHANNEL_ID_NOT_VALID(7001),
    SEEKBAR_ERROR(7002),
    UNKNOWN(-1);

    public final int code;

    PlayerErrorCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return name();
    }

    public int value() {
        return code;
    }

    /**
     * Compares the string with each code written in decimal, so "7001" gives CHANNEL_ID_NOT_VALID
     * and "abc" gives UNKNOWN; a null value throws.
     */
    public static PlayerErrorCode fromValue(String value) {
        for (PlayerErrorCode errorCode : values()) {
            if (value.equals(String.valueOf(errorCode.value()))) {
                return errorCode;
            }
        }
        return UNKNOWN;
    }

    /**
     * Joins the kind's code and the detail code, so SEEKBAR_ERROR with 3 gives "7002_3".
     */
    public static String getErrorCode(PlayerErrorCode type, int errorCode) {
        return type.value() + "_" + errorCode;
    }
}
