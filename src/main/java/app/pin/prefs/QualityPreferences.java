/*
 * Reads and writes boolean flags in the default shared preferences, always looked up through the
 * application context. The two readers return fixed defaults when the context is null, the
 * preferences are missing or the key was never stored.
 */
package app.pin.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class QualityPreferences {

    /**
     * Writes synchronously with commit and ignores its result. Unlike the readers, this method
     * does not check context for null.
     */
    public static void putBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (defaultPrefs != null) {
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Defaults to true, so a null context or an unset key means the alert is shown.
     */
    public static boolean isShowQualityAlert(Context context) {
        if (context == null)
            return true;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (settings != null)
            return settings.getBoolean("key_quality_show_alert", true);
        return true;
    }

    /**
     * Defaults to false for a null context or an unset key.
     */
    public static boolean isLimitQuality(Context context) {
        if (context == null)
            return false;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (settings != null)
            return settings.getBoolean("key_limit_quality", false);
        return false;
    }

}
