/*
 * Plain mutable holder of the metadata for one playback. PlayerAdapter.startMonitoring copies
 * every String field into nested option maps without null checks, while data itself must not be
 * null.
 */
package analytics.player.monitor;

import java.util.Map;

public class SessionData {

    public String resource;
    public String user;
    public String title;
    public String type;
    public String system;
    public String model;
    public String connection;
    public String contentId;
    public String uniapiEnv;
    public String deviceType;
    public String version;
    public String quality;
    public String itemType;
    public String commercializationType;
    public String instanceId;
    public String sessionId;
    /**
     * startMonitoring never reads this; it appears only in toString.
     */
    public Map<Integer, String> qualityMap;

    @Override
    public String toString() {
        // Prints the fields in an order unlike their declaration; null fields print as "null".
        return "[" +
                "resource=" + resource +
                ", user=" + user +
                ", title=" + title +
                ", type=" + type +
                ", system=" + system +
                ", model=" + model +
                ", connection=" + connection +
                ", contentId=" + contentId +
                ", uniapiEnv=" + uniapiEnv +
                ", instanceId=" + instanceId +
                ", deviceType=" + deviceType +
                ", version=" + version +
                ", quality=" + quality +
                ", qualityMap=" + qualityMap +
                ", commercializationType=" + commercializationType +
                ", itemType=" + itemType +
                ", sessionId=" + sessionId +
                "]";
    }
}
