/*
 * Static file helpers for an Android app: copying bundled assets into internal storage, reading
 * assets into memory, building cache paths, downloading URLs to disk, locating native libraries
 * and probing for an su binary. copyStream is the shared byte pump for the asset copy and the
 * download. downloadFile stages data in a .tmp file and publishes it with moveFile.
 * getCacheFilePath places files under the directory chosen by getStorageDirectory. No method keeps
 * state between calls.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {
    /**
     * Copies each entry listed under an asset folder into a same-named folder under getFilesDir.
     * It returns quietly when the listing fails or is empty.
     */
    public static void copyAssetFolder(Context context, String assetPath, String localPath) {
        String message;
        String sourcePath;
        AssetManager mgr = context.getAssets();
        try {
            String[] files = mgr.list(assetPath);
            message = "[copyAssetFolderToLocalStorage] files:" + files;
            if (files.length > 0) {
                boolean isOK;
                File destDir = new File(context.getFilesDir(), localPath);
                if (destDir.exists()) {
                    try {
                        for (String f : mgr.list(destDir.getAbsolutePath())) {
                            new File(f).delete();
                            message = "[copyAssetFolderToLocalStorage] delete file " + f;
                        }
                        isOK = true;
                    } catch (IOException e) {
                        // A failed listing here aborts before any file is written.
                        return;
                    }
                } else {
                    // If mkdir fails, isOK stays false and nothing is copied.
                    isOK = destDir.mkdir();
                }
                if (isOK) {
                    sourcePath = null;
                    message = null;
                    for (String fileName : files) {
                        // An entry that can't be opened or written is skipped by the catch below,
                        // and the loop goes on with the next name. FileOutputStream truncates a
                        // same-named file, so a rerun overwrites earlier copies.
                        try {
                            sourcePath = assetPath + "/" + fileName;
                            message = destDir.getAbsolutePath() + "/" + fileName;
                            InputStream input = mgr.open(sourcePath);
                            OutputStream output = new FileOutputStream(message);
                            // copyStream leaves both streams open, so they are closed here.
                            copyStream(input, output);
                            input.close();
                            output.flush();
                            output.close();
                            message = "[copyAssetFolderToLocalStorage] copied:" + sourcePath + " to " + message;
                        } catch (IOException e) {
                            message = "[copyAssetFolderToLocalStorage] exception copying file [" + sourcePath + "] to [" + message + "]";
                        }
                    }
                    return;
                }
                String failureMessage = "[copyAssetFolderToLocalStorage] failed the directory creation [" + destDir.getAbsolutePath() + "]";
            }
        } catch (IOException e) {
        }
    }

    /**
     * Renames only when both paths are non-empty and src exists; otherwise it does nothing, and
     * the rename's outcome isn't returned.
     */
    public static void moveFile(String srcPath, String destPath) {
        if (!(srcPath == null || srcPath.isEmpty() || srcPath.length() == 0 || destPath == null || destPath.isEmpty())) {
            File src = new File(srcPath);
            File dest = new File(destPath);
            if (src.exists()) {
                src.renameTo(dest);
            }
        }
    }

    public static String getCacheFilePath(Context appContext, String sectionName, String url) {
        if (url == null) {
            return null;
        }
        if (sectionName == null || sectionName.isEmpty()) {
            // "." keeps files directly in the storage directory.
            sectionName = ".";
        }
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        if (fileName.lastIndexOf('?') > 0) {
            fileName = fileName.substring(0, fileName.lastIndexOf('?'));
        }
        String cacheDir = getStorageDirectory(appContext);
        if (!sectionName.equals(".")) {
            File dir = new File(cacheDir + "/" + sectionName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            cacheDir = cacheDir + "/" + sectionName;
        }
        // A '.' at index 0, as in ".cfg", doesn't count as an extension and takes the underscore
        // form.
        if (fileName.lastIndexOf('.') > 0) {
            // %08X prints the int as unsigned hex, so a hashCode of -1 becomes FFFFFFFF.
            return String.format("%s/%08X%s", new Object[]{cacheDir, Integer.valueOf(url.hashCode()), fileName.substring(fileName.lastIndexOf('.'))});
        }
        return String.format("%s/%08X_%s", new Object[]{cacheDir, Integer.valueOf(url.hashCode()), fileName});
    }

    /**
     * Prefers the lib folder in the app's data directory when it exists and can be listed, else
     * the package's nativeLibraryDir; both results end with '/'.
     */
    public static String getLibraryPath(Context appContext) {
        String packageName = appContext.getPackageName();
        String libraryPath = "/data/data/" + packageName + "/lib/";
        try {
            libraryPath = appContext.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.dataDir + "/lib/";
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        File dataLibDir = new File(libraryPath);
        if (dataLibDir.exists() && dataLibDir.listFiles() != null) {
            return libraryPath;
        }
        try {
            return appContext.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.nativeLibraryDir + "/";
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
            return libraryPath;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed, so the caller owns
     * both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Writes to filePath + ".tmp" first. Any exception, including an interrupted wait, deletes
     * that temp file and returns false.
     */
    public static boolean downloadFile(String uri, String filePath) {
        String message = "[downloadFile] Downloading url: " + uri + ", dest: " + filePath;
        if (filePath == null) {
            return false;
        }
        String tempFilePath = filePath + ".tmp";
        FileOutputStream outputStream = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                // another download of the same file is running; wait until it is done
                while (tempFile.exists()) {
                    Thread.sleep(100);
                }
                File existingFile = new File(filePath);
                // After waiting, a non-empty target counts as success; an empty or absent one
                // starts a fresh download under the same .tmp name.
                if (existingFile.exists() && existingFile.length() > 0) {
                    return true;
                }
            }
            outputStream = new FileOutputStream(tempFile);
            URL url = new URL(uri);
            HttpURLConnection.setFollowRedirects(true);
            httpUrlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpUrlConnection.setUseCaches(true);
            // Timeouts are in milliseconds: 2 s to connect, 3 s per read.
            httpUrlConnection.setConnectTimeout(2000);
            httpUrlConnection.setReadTimeout(3000);
            httpUrlConnection.setRequestProperty("Connection", "Close");
            InputStream urlInputStream = httpUrlConnection.getInputStream();
            // A status of 400 or more becomes FileNotFoundException carrying the code, so it takes
            // the same cleanup path as network errors.
            if (urlInputStream == null || httpUrlConnection.getResponseCode() >= 400) {
                throw new FileNotFoundException(String.valueOf(httpUrlConnection.getResponseCode()));
            }
            copyStream(urlInputStream, outputStream);
            outputStream.flush();
            outputStream.close();
            // Data appears under filePath only after the stream is closed and the temp file
            // renamed.
            moveFile(tempFilePath, filePath);
            return true;
        } catch (Exception e) {
            File targetFile = new File(tempFilePath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * Uses the app-specific external files directory when external storage is mounted, else
     * internal files. With no context, it falls back to the external storage root.
     */
    public static String getStorageDirectory(Context context) {
        if (context == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return context.getExternalFilesDir(null).getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Checks each PATH entry for an su file; "/system/xbin" is tested as "/system/xbin/su". Any
     * exception during the scan gives false.
     */
    public static boolean isRootedDevice() {
        List<String> paths = Arrays.asList(System.getenv("PATH").split(":"));
        try {
            for (String pathFile : paths) {
                if (!pathFile.endsWith("/")) {
                    pathFile = pathFile + "/";
                }
                String path = pathFile + "su";
                if (new File(path).exists()) {
                    String str = "[isRootedDevice] su binary found at " + path;
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the whole asset in 16 KB chunks. The stream is closed in finally, and any failure
     * becomes a RuntimeException naming the path.
     */
    public static byte[] readAsset(Context context, String path) {
        String message = "[readAsset] " + path;
        try {
            InputStream is = context.getAssets().open(path);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                for (int length = is.read(buffer, 0, buffer.length); length != -1; length = is.read(buffer, 0, buffer.length)) {
                    baos.write(buffer, 0, length);
                }
                baos.flush();
                baos.close();
                return baos.toByteArray();
            } finally {
                is.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not load asset: " + path + " " + e.getMessage());
        }
    }
}
