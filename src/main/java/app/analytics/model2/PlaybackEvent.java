/*
 * Playback events for analytics, mostly paired start and end markers around each phase, exposed
 * through EventType with string codes equal to their names.
 */
package app.analytics.model2;

import com.melvero.mca.gvpclient.model.type.EventType;

public enum PlaybackEvent implements EventType {
    UNKNOWN("UNKNOWN"),

    GET_MEDIA_URL_START("GET_MEDIA_URL_START"),
    GET_MEDIA_URL_END("GET_MEDIA_URL_END"),

    DRM_START("DRM_START"),
    DRM_END("DRM_END"),

    LICENSE_START("LICENSE_START"),
    LICENSE_END("LICENSE_END"),

    PREPARE_START("PREPARE_START"),
    PREPARE_END("PREPARE_END"),

    BUFFERING_START("BUFFERING_START"),
    BUFFERING_END("BUFFERING_END"),

    RENDER_START("RENDER_START"),

    DIALOG_RESUME_START("DIALOG_RESUME_START"),
    DIALOG_RESUME_END("DIALOG_RESUME_END"),

    DIALOG_NETWORK_START("DIALOG_NETWORK_START"),
    DIALOG_NETWORK_END("DIALOG_NETWORK_END"),

    DIALOG_PIN_START("DIALOG_PIN_START"),
    DIALOG_PIN_END("DIALOG_PIN_END"),

    PLAY("PLAY"),

    STREAM_QUALITY_CHANGED("STREAM_QUALITY_CHANGED");


    public final String value;

    private PlaybackEvent(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return this.value;
    }

    /**
     * Looks up by ordinal, so reordering or inserting constants changes which event an index
     * yields. There are twenty constants, so an index such as -1 or 20 throws inside the try and
     * returns UNKNOWN, the first constant.
     */
    public static EventType fromInt(int index) {
        try {
            return PlaybackEvent.values()[index];
        } catch (final Exception e) {
            return PlaybackEvent.values()[0];
        }
    }

    @Override
    public String toString() {
        return name();
    }
}
