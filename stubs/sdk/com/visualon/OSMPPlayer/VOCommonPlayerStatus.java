/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

public interface VOCommonPlayerStatus {
    VOOSMPType.VO_OSMP_STATUS getPlayerStatus();
}
