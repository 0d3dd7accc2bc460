/*
 * Compares the running Android API level with a minimum; API 23 is Marshmallow.
 */
package app.upgrade;

import android.os.Build;

public final class SdkVersion {

    public static final boolean isAtLeastMarshmallow() {
        return isSdkAtLeast(23);
    }

    public static final boolean isSdkAtLeast(int minSdk) {
        return Build.VERSION.SDK_INT >= minSdk;
    }
}
