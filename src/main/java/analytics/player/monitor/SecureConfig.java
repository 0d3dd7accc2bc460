/*
 * Forces the "httpSecure" option to true, overwriting any value already there.
 */
package analytics.player.monitor;

import java.util.Map;

public class SecureConfig {

    public static void applySecure(Map<String, Object> options) {
        options.put("httpSecure", true);
    }
}
