/*
 * Thin wrapper around JSONObject.optString, plus a shared UNKNOWN placeholder string.
 */
package app.player.source2;

import org.json.JSONObject;

public class JsonUtils {

    public static String UNKNOWN_VALUE = "UNKNOWN";

    public static String optString(JSONObject obj, String name) {
        return obj.optString(name);
    }
}
