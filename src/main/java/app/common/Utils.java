package app.common;

import android.os.Build;

/**
 * Checks on the device the app runs on.
 */
public final class Utils {

    private Utils() {
    }

    /** False on an emulator, whose build names say so. */
    public static boolean isRealDevice() {
        return !(Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk"));
    }
}
