/*
 * Finds the app's native library directory and loads DRM agent native libraries from it, falling
 * back to the system library path. resolveNativeLibraryDirectory and resolveDataDirectory each
 * compute a directory once and cache it with a trailing slash; the library directory uses the data
 * directory only when reading nativeLibraryDir reflectively fails. loadLibraries tries candidate
 * names in order, stops at the first that loads and records it in loadedLibraries, so a later call
 * naming any loaded library returns at once. Per-file loading goes through loadLibraryFile, which
 * turns missing, unreadable or failing files into CustodianException.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.Assertions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <em>Internal use.</em>
 *
 * Provides methods to load native libraries.
 */
public final class NativeLibraryLoader {

    /**
     * Fallback directory used when the app's own library directory is unusable; it already ends
     * with a slash, so file names can be appended directly.
     */
    private static final String SYSTEM_LIBRARY_PATH = "/system/lib/";

    /**
     * Result of resolveDataDirectory; null until a call succeeds, and always ends with '/' once
     * set.
     */
    public String cachedDataDir;
    /**
     * Result of resolveNativeLibraryDirectory; null until a call succeeds, and always ends with
     * '/' once set.
     */
    public String cachedLibDir;

    /**
     * Only Boolean.TRUE is ever stored, keyed by the candidate name that loaded; it is written
     * only inside the synchronized loadLibraries.
     */
    public Map<String, Boolean> loadedLibraries = new HashMap<String, Boolean>();

    /**
     * Tries the file libDir + libName first and then the base name on the system search path,
     * returning whether either worked instead of throwing. libDir must end with a separator
     * because it is joined by plain concatenation.
     */
    public static boolean tryLoadLibrary(final boolean silent, final String libDir, final String libName) {
        try {
            loadLibraryFile(new File(libDir + libName));
            return true;
        } catch (Throwable t) {
            if (!silent) {
                new StringBuilder("Error loading library: ").append(t.getMessage());
                final String baseName = libName.substring(3, libName.length() - 3);
            }
        }

        // Last resort, try to load the library by its base name from the system's library search path
        try {
            // Strips three characters from each end, e.g. 'libfoo.so' becomes 'foo', which
            // System.loadLibrary maps back to a platform file name.
            System.loadLibrary(libName.substring(3, libName.length() - 3));
            return true;
        } catch (Throwable t) {
            if (!silent) {
                new StringBuilder("Could not load native library: ").append(t.getMessage());
            }
        }

        return false;
    }

    /**
     * Resolves the native library directory.
     */
    public final String resolveNativeLibraryDirectory(final Context applicationContext) {

        String result;

        // Only a successful call fills the cache; a call that throws leaves cachedLibDir null, so
        // the next call tries again.
        if ((result = cachedLibDir) == null) {

            Assertions.checkNotNull(applicationContext);

            File dir = null;

            final ApplicationInfo appInfo = applicationContext.getApplicationInfo();

            // The field is read reflectively as it may not be available
            try {
                // Read reflectively; if that throws, the path becomes the resolved data directory
                // followed by 'lib'.
                result = (String) ApplicationInfo.class.getField("nativeLibraryDir").get(appInfo);
            } catch (Exception e) {
                // A CustodianException from resolveDataDirectory is raised inside this catch
                // block, so it escapes this method.
                final String dataDir = resolveDataDirectory(applicationContext);

                if (dataDir != null && !TextUtils.isEmpty(dataDir)) {
                    result = dataDir + "/lib";
                } else {
                    result = null;
                }
            }

            if (result != null) {
                dir = new File(result);
            }

            // If directory file handle is not available or the directory does not exist or is empty, fall back on /system/lib/
            if (dir == null || !dir.exists() || !dir.isDirectory() || dir.listFiles().length == 0) {
                result = SYSTEM_LIBRARY_PATH;
                dir = new File(result);

                // Only the fallback needs this check, because the primary path already passed
                // exists() to reach here.
                if (!dir.exists()) {
                    throw new CustodianException("Specified native library directory does not exist: " + result, CustodianError.NOT_FOUND);
                }
            }

            // Applies to whichever directory was chosen, primary or fallback.
            if (!dir.canRead()) {
                throw new CustodianException("Specified native library directory can not be read: " + result, CustodianError.INVALID_STATE);
            }

            // The trailing slash lets tryLoadLibrary join directory and file name by
            // concatenation.
            if (!result.endsWith("/")) {
                result = result + "/";
            }

            cachedLibDir = result;
        }

        return result;
    }

    /**
     * Loads a native library. Returns as soon as one of the given libraries is loaded, or was loaded before.
     *
     * @param context Android context.
     * @param silent Whether to stay quiet about errors.
     * @param libraryNames Library file names, relative to the native library directory, tried in order.
     */
    public final synchronized void loadLibraries(final Context context, final boolean silent, final String... libraryNames) {

        // If any candidate loaded in an earlier call, nothing is tried, even when that name is not
        // first in the list.
        for (String libraryName : libraryNames) {

            Boolean loaded = loadedLibraries.get(libraryName);

            if (loaded != null && loaded) {
                return;
            }
        }

        String libDir;

        // A failure to resolve the directory is not fatal; loading continues from /system/lib/.
        try {
            libDir = resolveNativeLibraryDirectory(context);
        } catch (Exception e) {
            if (!silent) {
                new StringBuilder("Error loading native library directory: + ").append(e.getMessage());
            }
            libDir = SYSTEM_LIBRARY_PATH;
        }

        // Becomes true as soon as any single candidate loads.
        boolean allSuccess = false;

        // For each candidate, a missing file goes straight to the system path, while an existing
        // file that fails to load also gets one retry there.
        for (String libName : libraryNames) {
            final File library = new File(libDir, libName);

            if (!library.exists()) {
                // Not in the library directory, try the system library path instead

                new StringBuilder("Attempt to load DRM agent native library from ").append(library.getAbsolutePath())
                        .append(" failed, file does not exist");

                // tryLoadLibrary also falls back to System.loadLibrary by base name before
                // reporting failure.
                allSuccess = tryLoadLibrary(silent, SYSTEM_LIBRARY_PATH, libName);
                if (allSuccess) {
                    loadedLibraries.put(libName, Boolean.TRUE);
                    break;
                }

                continue;
            }

            new StringBuilder("Attempting to load DRM agent native library from: ").append(library.getAbsolutePath());

            try {
                loadLibraryFile(library);
                allSuccess = true;
            } catch (Throwable t) {
                if (!silent) {
                    new StringBuilder("Error loading library: ").append(t.getMessage());
                }
                // Library load error, try again from the system library path
                allSuccess = tryLoadLibrary(silent, SYSTEM_LIBRARY_PATH, libName);
            }

            // The first success is recorded and ends the loop, so later candidates are never
            // loaded.
            if (allSuccess) {
                loadedLibraries.put(libName, Boolean.TRUE);
                break;
            }
        }

        // Reached with false when every candidate failed on both paths, or when libraryNames is
        // empty.
        if (!allSuccess) {
            throw new CustodianException("Could not load native library", CustodianError.INVALID_STATE);
        }
    }

    /**
     * Checks existence and readability first so they report NOT_FOUND and INVALID_STATE
     * separately, then loads by absolute path; an Error from System.load is wrapped in
     * CustodianException with INVALID_STATE and keeps the cause.
     */
    public static void loadLibraryFile(final File f) {
        if (!f.exists()) {
            throw new CustodianException("Native library not found: " + f, CustodianError.NOT_FOUND);
        }

        if (!f.canRead()) {
            throw new CustodianException("Native library can not be read: " + f, CustodianError.INVALID_STATE);
        }

        try {
            new StringBuilder("Loading DRM agent native library from: ").append(f.getAbsolutePath());
            System.load(f.getAbsolutePath());
            new StringBuilder("DRM agent native library successfully loaded from: ").append(f.getAbsolutePath());
        } catch (Error e) {
            new StringBuilder("Error occurred while loading native library: ").append(e.getMessage());
            throw new CustodianException("Error occurred while loading native library: " + e.getMessage(), CustodianError.INVALID_STATE, e);
        }
    }

    /**
     * Resolves and caches the application data directory with a trailing slash, reading
     * ApplicationInfo.dataDir reflectively and otherwise using the parent of getFilesDir(). It
     * throws CustodianException when no path is found, or the path does not exist or cannot be
     * read, and it leaves the cache null on failure.
     */
    public final String resolveDataDirectory(final Context androidContext) {

        String result;

        if ((result = cachedDataDir) == null) {

            Assertions.checkNotNull(androidContext);

            // Guess one if it fails
            result = null;
            try {
                // Obtain the data dir from the ApplicationInfo class if possible
                result = (String) ApplicationInfo.class.getField("dataDir").get(androidContext.getApplicationInfo());
            } catch (Exception e) {
                File fileRoot = androidContext.getFilesDir();

                if (fileRoot != null) {
                    new StringBuilder("Application directory in context: ").append(fileRoot.getAbsolutePath());
                    // The parent of the files directory stands in for the data directory, e.g.
                    // '/data/data/x/files' gives '/data/data/x'.
                    result = fileRoot.getParent();
                }
            }

            if (result == null) {
                throw new CustodianException("Unable to resolve application data directory", CustodianError.INVALID_STATE);
            }

            final File f = new File(result);

            if (!f.exists()) {
                throw new CustodianException("Application data directory not found: " + result, CustodianError.NOT_FOUND);
            }

            if (!f.canRead()) {
                throw new CustodianException("Application data directory can not be read: " + result, CustodianError.INVALID_STATE);
            }

            if (!result.endsWith("/")) {
                result = result + "/";
            }

            cachedDataDir = result;
        }

        return result;
    }
}
