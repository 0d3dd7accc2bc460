/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

public class VOOSMPType {
    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0), VO_OSMP_ERR_EOS(1), VO_OSMP_ERR_STATUS(0x80000006), VO_OSMP_ERR_POINTER(0x80000009),
        VO_OSMP_ERR_PARAMID(0x8000000A), VO_OSMP_ERR_LICENSE_FAIL(0x80000011), VO_OSMP_ERR_UNKNOWN(0x80000000);
        private final int value;
        VO_OSMP_RETURN_CODE(int value) { this.value = value; }
        public int getValue() { return value; }
        public static VO_OSMP_RETURN_CODE valueOf(int value) {
            for (VO_OSMP_RETURN_CODE code : values()) if (code.value == value) return code;
            return VO_OSMP_ERR_UNKNOWN;
        }
    }

    public enum VO_OSMP_DECODER_TYPE {
        VO_OSMP_DEC_VIDEO_SW(0x1), VO_OSMP_DEC_AUDIO_SW(0x10), VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED(0x20000000);
        private final int value;
        VO_OSMP_DECODER_TYPE(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum VO_OSMP_PLAYER_ENGINE { VO_OSMP_VOME2_PLAYER }

    public enum VO_OSMP_PREFERENCE { VO_OSMP_PREF_CONNECTION_IPV4_PRIOR }

    public enum VO_OSMP_SRC_FLAG { VO_OSMP_FLAG_SRC_OPEN_SYNC, VO_OSMP_FLAG_SRC_OPEN_ASYNC }

    public enum VO_OSMP_SRC_FORMAT { VO_OSMP_SRC_AUTO_DETECT }

    public enum VO_OSMP_STATUS { VO_OSMP_STATUS_INITIALIZING, VO_OSMP_STATUS_LOADING, VO_OSMP_STATUS_PLAYING, VO_OSMP_STATUS_PAUSED, VO_OSMP_STATUS_STOPPED }

    public enum VO_OSMP_MODULE_TYPE { VO_OSMP_MODULE_TYPE_SDK }

    public enum VO_OSMP_HORIZONTAL { VO_OSMP_LEFT, VO_OSMP_CENTER, VO_OSMP_RIGHT }

    public enum VO_OSMP_VERTICAL { VO_OSMP_TOP, VO_OSMP_MIDDLE, VO_OSMP_BOTTOM }

    public enum VO_OSMP_DOWNLOADER_STATE {
        VO_OSMP_DOWNLOADER_STATE_INITIALIZED, VO_OSMP_DOWNLOADER_STATE_OPENING, VO_OSMP_DOWNLOADER_STATE_OPENED,
        VO_OSMP_DOWNLOADER_STATE_DOWNLOADING, VO_OSMP_DOWNLOADER_STATE_PAUSED, VO_OSMP_DOWNLOADER_STATE_STOPPED
    }
}
