/*
 * Reports on the device's current network: whether a connection exists, whether it runs over Wi-Fi
 * or cellular, and the first non-loopback IP address. From Marshmallow on, each check reads the
 * NetworkCapabilities of the active network. On older releases it falls back to the NetworkInfo
 * helpers here, which treat a null NetworkInfo as false. The Context form of getConnectionType is
 * built on isWifiConnected and isMobileConnected.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import app.upgrade.SdkVersion;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

/**
 * Network connectivity helpers.
 */
public class NetworkUtils {
    
    /**
     * Get IP address from first non-localhost interface
     *
     * @param useIPv4 true=return ipv4, false=return ipv6
     * @return address or empty string
     */
    public static java.lang.String getLocalIpAddress(boolean useIPv4) {
        // Any exception while listing interfaces or addresses is swallowed, and the method falls
        // through to return an empty string.
        try {
            // Interfaces and addresses are walked in the order the platform lists them. The first
            // address that is not loopback and belongs to the requested family is returned.
            Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (iterator.hasNext()) {
                for (InetAddress address : Collections.list(iterator.next().getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                            continue;
                        }
                        if (!isIPv4) {
                            // drop the IPv6 zone suffix
                            int zoneIndex = hostAddress.indexOf('%');
                            // Example: fe80::1%wlan0 becomes FE80::1. Without a % the whole
                            // address is upper-cased.
                            return zoneIndex < 0 ? hostAddress.toUpperCase()
                                    : hostAddress.substring(0, zoneIndex).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        // Reached when no address matches or when listing failed.
        return "";
    }
    
    public static boolean isConnectedOrConnecting(
            @androidx.annotation.Nullable()
                    android.net.NetworkInfo $this$isConnectedOrConnecting) {
        // A null info means there is no active network, which is reported as false.
        return $this$isConnectedOrConnecting != null && $this$isConnectedOrConnecting.isConnectedOrConnecting();
    }
    
    public static boolean isInternetConnected(android.content.Context context) {
        // "connectivity" is the ConnectivityManager system service name.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        // Null capabilities, for example when no network is active, give false.
        if (SdkVersion.isAtLeastMarshmallow()) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // Older releases need the active NetworkInfo to be fully connected; a network that is only
        // connecting does not count.
        return isConnected(getActiveNetworkInfo2(context));
    }
    
    public static boolean isMobileConnected(android.content.Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (SdkVersion.isAtLeastMarshmallow()) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        return isMobileType(getActiveNetworkInfo2(context));
    }
    
    public static boolean isNetworkConnected(android.content.Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (SdkVersion.isAtLeastMarshmallow()) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // On newer releases this check is identical to isInternetConnected. Only the older
            // path differs, because it also accepts a network that is still connecting.
            return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return isConnectedOrConnecting(getActiveNetworkInfo2(context));
    }
    
    public static boolean isWifiConnected(android.content.Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (SdkVersion.isAtLeastMarshmallow()) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return isWifiType(getActiveNetworkInfo2(context));
    }
    
    @androidx.annotation.Nullable()
    public static android.net.NetworkInfo getActiveNetworkInfo2(android.content.Context $this$activeNetworkInfo) {
        // The result is null when no network is active; each NetworkInfo helper below handles that
        // case.
        return ((ConnectivityManager) $this$activeNetworkInfo.getSystemService("connectivity")).getActiveNetworkInfo();
    }
    
    public static boolean isMobileType(
            @androidx.annotation.Nullable()
                    android.net.NetworkInfo $this$isMobileType) {
        // Compares the legacy type constant; a null info counts as neither mobile nor Wi-Fi.
        return $this$isMobileType != null && $this$isMobileType.getType() == ConnectivityManager.TYPE_MOBILE;
    }
    
    public static boolean isWifiType(
            @androidx.annotation.Nullable()
                    android.net.NetworkInfo $this$isWifiType) {
        return $this$isWifiType != null && $this$isWifiType.getType() == ConnectivityManager.TYPE_WIFI;
    }
    
    public static boolean isConnected(
            @androidx.annotation.Nullable()
                    android.net.NetworkInfo $this$isConnected) {
        return $this$isConnected != null && $this$isConnected.isConnected();
    }
    
    /**
     * Checks {@link ConnectionType} type of connection
     *
     * @return {@link ConnectionType#WIFI_CONNECTED_TYPE} if connection type is WIFI,
     * {@link ConnectionType#MOBILE_CONNECTED_TYPE} if it is mobile,
     * {@link ConnectionType#NO_CONNECTED_TYPE} otherwise
     */
    public static app.common.ConnectionType getConnectionType(android.content.Context context) {
        // Wi-Fi is tested before cellular, so an active network reporting both transports is
        // classified as Wi-Fi.
        if (isWifiConnected(context)) {
            return ConnectionType.WIFI_CONNECTED_TYPE;
        }
        if (isMobileConnected(context)) {
            return ConnectionType.MOBILE_CONNECTED_TYPE;
        }
        return ConnectionType.NO_CONNECTED_TYPE;
    }
    
    /**
     * Checks {@link ConnectionType} type of connection
     *
     * @return {@link ConnectionType#WIFI_CONNECTED_TYPE} if connection type is WIFI,
     * {@link ConnectionType#MOBILE_CONNECTED_TYPE} if it is mobile,
     * {@link ConnectionType#NO_CONNECTED_TYPE} otherwise
     */
    public static app.common.ConnectionType getConnectionType(
            @androidx.annotation.Nullable()
                    android.net.NetworkCapabilities $this$connectionType) {
        // Follows the same order as the Context overload. Null gives NO_CONNECTED_TYPE, Wi-Fi wins
        // over cellular, and any other transport, such as ethernet, also maps to
        // NO_CONNECTED_TYPE.
        if ($this$connectionType == null) {
            return ConnectionType.NO_CONNECTED_TYPE;
        }
        if ($this$connectionType.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectionType.WIFI_CONNECTED_TYPE;
        }
        if ($this$connectionType.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ConnectionType.MOBILE_CONNECTED_TYPE;
        }
        return ConnectionType.NO_CONNECTED_TYPE;
    }
}
