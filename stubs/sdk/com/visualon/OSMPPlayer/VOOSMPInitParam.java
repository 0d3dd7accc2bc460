/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

import android.content.Context;

public class VOOSMPInitParam {
    private String libraryPath;
    private Context context;

    public void setLibraryPath(String libraryPath) { this.libraryPath = libraryPath; }
    public String getLibraryPath() { return libraryPath; }
    public void setContext(Context context) { this.context = context; }
    public Context getContext() { return context; }
}
