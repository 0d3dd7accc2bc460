/*
 * Resolves the directory holding the app's native libraries, trying the data dir's lib folder
 * first and then the package's nativeLibraryDir.
 */
package app.download.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public final class NativeLibPaths {

    // Uses the data dir's lib folder, falling back to nativeLibraryDir when it has no files
    @SuppressLint("NewApi")
    public static final String getNativeLibPath(Context context) {
        String name = context.getPackageName();
        // This default stays only if the package lookup fails; otherwise it is replaced by
        // dataDir.
        String path = "/data/data/" + name + "/lib/";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
            path = info.applicationInfo.dataDir + "/lib/";
        } catch (PackageManager.NameNotFoundException ex) {
            String message = " [getUserNativeLibPath] Error: " + ex.getMessage();
        }
        File f = new File(path);
        // listFiles returns null for a missing or unreadable directory, but an empty directory
        // yields an empty array and does not trigger the fallback.
        if (!f.exists() || f.listFiles() == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
                path = info.applicationInfo.nativeLibraryDir + "/";
            } catch (PackageManager.NameNotFoundException ex) {
                String message = " [getUserNativeLibPath] Error: " + ex.getMessage();
            }
        }
        return path;
    }
}
