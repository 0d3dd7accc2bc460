/*
 * Static wrappers around the application context's default SharedPreferences for boolean, string
 * and int values. Getters return a fixed fallback when the context is null or reading throws.
 * Setters write with commit(), which blocks until the value is on disk. setString catches
 * exceptions, but setBoolean and setInt let them propagate.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefs {

    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            // A null context returns false, not defaultValue, so a default of true is only
            // honoured when a context is given.
            return false;
        }
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            if (preferences != null) {
                return preferences.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            String error = "[getBoolean] error:" + e.getMessage();
        }
        return false;
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            // commit() is synchronous, so the value is persisted before this method returns.
            editor.commit();
        }
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // Unlike setBoolean and setInt, any failure here is caught and the write is silently
        // dropped.
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            String error = "[saveString] error:" + e.getMessage();
        }
    }

    public static String getString(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            if (preferences != null) {
                // Returns null for a missing key. A key holding a non-string value throws inside
                // the try, which also ends in null.
                return preferences.getString(key, null);
            }
        } catch (Exception e) {
            String error = "[getString] error:" + e.getMessage();
        }
        return null;
    }

    public static int getInt(Context context, String key) {
        if (context == null) {
            return 0;
        }
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            if (preferences != null) {
                // A missing key and a stored 0 both read as 0, so callers cannot tell them apart.
                return preferences.getInt(key, 0);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static void setInt(Context context, String key, int value) {

        if (context == null)
            return;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }
}
