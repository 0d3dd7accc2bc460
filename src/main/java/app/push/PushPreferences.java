/*
 * Wraps one private SharedPreferences file: getPreferences opens it, getRegistrationId reads the
 * stored registration ID, and clearPreferences wipes every key in it.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {

    private static final String PREFS_NAME = "e.g.a.c.p.a";

    /**
     * Removes saved preferences.
     */
    public static void clearPreferences(Context context) {

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.clear();
        // commit writes to disk synchronously and blocks until done, unlike apply.
        editor.commit();
    }

    /**
     * Gets all saved push preferences.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gets the registration ID from preferences.
     */
    public static String getRegistrationId(Context context) {
        // Returns an empty string when no registration ID has been stored.
        return getPreferences(context).getString("registration_id", "");
    }

}
