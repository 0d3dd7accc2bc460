/* Stand-in for the VisualOn OSMP+ streaming downloader SDK (served by no registry): only the members the app calls. */
package com.visualon.VOOSMPStreamingDownloader;

import android.content.Context;

public class VOOSMPStreamingDownloaderInitParam {
    private Context context;
    private String libraryPath;

    public void setContext(Context context) { this.context = context; }
    public Context getContext() { return context; }
    public void setLibraryPath(String libraryPath) { this.libraryPath = libraryPath; }
    public String getLibraryPath() { return libraryPath; }
}
