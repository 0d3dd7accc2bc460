/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

public class VOOSMPOpenParam {
    private int decoderType;
    private VOOSMPDrmLicenseManager drmLicenseManager;

    public void setDecoderType(int decoderType) { this.decoderType = decoderType; }
    public int getDecoderType() { return decoderType; }
    public void setDrmLicenseManager(VOOSMPDrmLicenseManager manager) { this.drmLicenseManager = manager; }
    public VOOSMPDrmLicenseManager getDrmLicenseManager() { return drmLicenseManager; }
}
