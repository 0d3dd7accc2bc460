/*
 * Reports the active network's type through ConnectivityManager, or -1 when there is no context,
 * manager or active network. isMobileNetwork compares that type with 0, the mobile type constant.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static boolean isMobileNetwork(Context context) {
        return getActiveNetworkType(context) == 0;
    }

    public static int getActiveNetworkType(Context appContext) {
        if (appContext == null) {
            return -1;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.getType();
            }
        }
        return -1;
    }
}
