/*
 * Serializes objects with Gson and strips every parenthesis, "!" and "*" from the output. Returns
 * null if serialization throws.
 */
package app.json;

import com.google.gson.Gson;

public class GsonSerializer {
    private static final String FILTERS_REGEX = "[()!*]";

    public static String toJsonSafe(Object obj) {
        String result = null;
        try {
            Gson gson = new Gson();
            result = gson.toJson(obj).replaceAll(FILTERS_REGEX, "");
        } catch (Exception e) {
            // Error serializing object.
        }
        return result;
    }

}
