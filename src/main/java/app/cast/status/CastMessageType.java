package app.cast.status;

/**
 * Message type constants, each carrying its string value.
 */
public enum CastMessageType {
    /**
     * PIN required by the user.
     */
    REQUEST_PIN("requestPin"),
    /**
     * PIN required by the user expired
     */
    EXPIRED_PIN_REQUEST("expiredRequestPin"),
    /**
     * Ready to cast.
     */
    READY("readyToCast"),
    /**
     * Available audios.
     */
    AUDIOS("audios"),
    /**
     * Available subtitles.
     */
    SUBTITLES("subtitles"),
    /**
     * An error occurred during cast
     */
    ERROR("error"),
    /**
     * The stream progress during cast
     */
    STREAM_PROGRESS("streamProgress"),
    /**
     * If we don't know what was that type
     */
    UNKNOWN("unknown");

    /**
     * Unlike the constant names, these strings are camelCase (for example, READY is
     * "readyToCast"). Map incoming text through value, not valueOf.
     */
    public final String value;

    CastMessageType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
