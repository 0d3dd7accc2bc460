/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

public interface VOOSMPChunkInfo {
    int getType();
    String getURL();
    long getStartTime();
    long getTimeScale();
    int getErrorCode();
}
