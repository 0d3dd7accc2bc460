package app.drm.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Player preferences set by key, kept for the process.
 */
public final class PlayerPreferences {

    private static final Map<String, Integer> values = new HashMap<>();

    private PlayerPreferences() {
    }

    public static void set(String key, int value) {
        values.put(key, value);
    }
}
