/*
 * Lists the content kinds to monitor, each with an integer code. fromInt maps a code back to its
 * constant and falls back to VOD_AND_LIVE for unknown codes.
 */
package analytics.player.monitor;

public enum MonitorMode {
    DISABLED(0),
    ONLY_VOD(1),
    ONLY_LIVE(2),
    VOD_AND_LIVE(3);

    public final int code;

    MonitorMode(int code) {
        this.code = code;
    }

    public int value() {
        return code;
    }

    public static MonitorMode fromInt(int code){
        for( MonitorMode entry : values()){
            if(entry.value() == code){
                return entry;
            }
        }
        return VOD_AND_LIVE;
    }
}
