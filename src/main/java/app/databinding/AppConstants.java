/*
 * Exposes one brand name string constant, set once in the static initializer when the class is
 * first loaded.
 */
package app.databinding;

import java.util.HashMap;

public final class AppConstants {

    public static final String BRAND;

    static {
        new HashMap<String, HashMap<String, String>>() {{
            put("empty", new HashMap<String, String>() {{
                put("empty", "empty");
            }});
        }};
        BRAND = "sampletv";
    }
}
