/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPUtils;

import com.visualon.OSMPPlayer.VOOSMPHTTPDownloadFailure;

public interface voOSIOFailedDesc {
    String getURL();
    VOOSMPHTTPDownloadFailure.VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON getReason();
    String getResponse();
}
