/* Stand-in for the VisualOn OSMP+ streaming downloader SDK (served by no registry): only the members the app calls. */
package com.visualon.VOOSMPStreamingDownloader;

import com.visualon.OSMPPlayer.VOOSMPDrmLicenseManager;

public class VOOSMPStreamingDownloaderOpenParam {
    private String downloadDir;
    private VOOSMPDrmLicenseManager drmLicenseManager;

    public void setDownloadDir(String downloadDir) { this.downloadDir = downloadDir; }
    public String getDownloadDir() { return downloadDir; }
    public void setDrmLicenseManager(VOOSMPDrmLicenseManager manager) { this.drmLicenseManager = manager; }
    public VOOSMPDrmLicenseManager getDrmLicenseManager() { return drmLicenseManager; }
}
