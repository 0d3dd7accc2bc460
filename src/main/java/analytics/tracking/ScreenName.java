package analytics.tracking;

/**
 * Constants for the screens on which Tracking Events happen
 */
public enum ScreenName {

    /** Screen name constants **/
    LOGIN_SCREEN_START("login.screen_start"),
    LOGIN_COMPLETE("login.complete"),
    LOGIN_REGISTER_LINK("login.register_link"),
    MAIN_SCREEN("main_screen");

    /** Identifier of the screen **/
    public final String value;

    /**
     * Each constant carries the string that tracking reports as the screen name. getValue returns
     * it unchanged.
     */
    ScreenName(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
