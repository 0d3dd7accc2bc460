/*
 * Stores and reads one boolean through AppPreferences, using a fixed preferences file name and key
 * that both methods share. The reader returns false when nothing has been stored yet, and changing
 * either constant would make earlier stored values unreachable.
 */
package app.playback.settings;

import android.content.Context;

import app.config.env.AppPreferences;

public class ParentalPinPrefs {

    private static final String PREFS_FILE_PAYTV_SESSION = "paytvsessionfile";
    private static final String PARENTAL_PIN_NEVER_CONFIGURED_ASKED_KEY = "key_parental_pin_never_configured_asked";

    public static void setParentalPinAsked(Context context, boolean hasBeenAsked) {
        AppPreferences.setSharedBoolean(context, PREFS_FILE_PAYTV_SESSION,
                PARENTAL_PIN_NEVER_CONFIGURED_ASKED_KEY, hasBeenAsked);
    }

    public static boolean isParentalPinAsked(Context context) {
        return AppPreferences.getSharedBoolean(context, PREFS_FILE_PAYTV_SESSION,
                PARENTAL_PIN_NEVER_CONFIGURED_ASKED_KEY, false);
    }
}
