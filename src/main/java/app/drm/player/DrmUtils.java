/*
 * Creates the Custodian DRM player instance after setting the Custodian log level to NONE and
 * calling d_2.a with 0. The other static helpers accept DRM, player, context or HTTP-builder
 * arguments and ignore them, so calling them in any order changes nothing.
 */
package app.drm.player;

import android.content.Context;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer;
import com.obmelia.drm.agent.downloadable.custodian.android.LogLevel;
import com.visualon.OSMPPlayer.VOCommonPlayer;

import okhttp3.OkHttpClient;

public class DrmUtils {
    /**
     * Each call gets a new instance from the Custodian factory, and the log level is set again
     * before every creation.
     */
    public static CustodianPlayer createCustodianPlayer() {
        CustodianPlayer drmPlayer = null;

        Custodian.setLogLevel(LogLevel.NONE);
        e.f.a.c.e.d_2.a(0);

        drmPlayer = Custodian.createCustodianPlayerInstance();

        return drmPlayer;
    }

    public static void initDrm(Context ctx) {
        // no-op
    }

    public static void configureDrm(Custodian.Initialization init) {
        // no-op
    }

    public static void attachPlayer(VOCommonPlayer player) {
        // no-op
    }

    public static void logEvent(String tag, int flow) {
        // no-op
    }

    public static void notifyPlaybackStarted(Context context) {
        // no-op
    }

    public static void configureHttp(OkHttpClient.Builder builder) {
        // no-op
    }
}
