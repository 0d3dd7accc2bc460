/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

public interface VOOSMPHTTPDownloadFailure {
    String getURL();
    VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON getReason();
    String getResponse();

    enum VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON {
        VO_OSMP_HTTP_CONNECT_FAILED(0), VO_OSMP_HTTP_INVALID_RESPONSE(1), VO_OSMP_HTTP_CLIENT_ERROR(2), VO_OSMP_HTTP_SERVER_ERROR(3);
        private final int value;
        VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON(int value) { this.value = value; }
        public int getValue() { return value; }
    }
}
