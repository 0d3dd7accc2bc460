/*
 * Fills a session's quality map from an ordered map of named configurations and builds its
 * user-agent string. Each key is stored by its hashCode with the config's licenseUrl, or an empty
 * string when config or URL is null. A null session is left alone, and null translations yield an
 * empty map.
 */
package app.util2;

import app.model.SessionConfig;
import analytics.player.monitor.SessionData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestHeaderUtils {
    public static final void setHeaderMap(SessionData sessionData, LinkedHashMap<String, SessionConfig> translations) {
        if (sessionData != null) {
            Map<Integer, String> qualityMap = new HashMap<>();
            if (translations != null) {
                Iterable<String> keys = translations.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        SessionConfig config = translations.get(key);
                        String licenseUrl;
                        if (config == null || (licenseUrl = config.licenseUrl) == null) {
                            licenseUrl = "";
                        }
                        // Keys sharing a hashCode collide; the later key in insertion order wins.
                        qualityMap.put(key.hashCode(), licenseUrl);
                    }
                }
            }

            sessionData.qualityMap = qualityMap;
        }
    }

    public static final String getUserAgent(SessionData sessionData) {
        return UserAgentUtils.buildUserAgent(sessionData != null ? sessionData.version : null);
    }
}
