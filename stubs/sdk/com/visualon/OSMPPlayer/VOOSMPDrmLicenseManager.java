/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

import java.util.HashMap;
import java.util.LinkedList;

public interface VOOSMPDrmLicenseManager {
    String getVenderID();
    void addPreference(HashMap map);
    long getContext();
    LinkedList getPreference();
}
