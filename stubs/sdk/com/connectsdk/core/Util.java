// Stand-in for Connect SDK's Util (com.connectsdk.core), which no registry serves: the log tag, this
// machine's address, and running work in the background or on the main thread.
package com.connectsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    public static final String T = "Connect SDK";
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private Util() {
    }

    public static void runOnUI(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runInBackground(Runnable runnable, boolean forceNewThread) {
        if (forceNewThread) new Thread(runnable).start();
        else executor.execute(runnable);
    }

    /** The first IPv4 address of an interface that is up, else the loopback address. */
    public static InetAddress getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address;
                }
            }
        } catch (Exception ignored) {
        }
        return InetAddress.getLoopbackAddress();
    }
}
