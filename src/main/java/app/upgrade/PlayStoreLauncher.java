/*
 * Opens this app's store listing. launchStore goes ahead only when GoogleApiAvailability reports
 * success, and then tries the market URI. If no activity can handle that URI, it opens the web
 * store page instead. Both URIs are built by formatting the package name into a template.
 */
package app.upgrade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.GoogleApiAvailability;

import app.util.StringFormatter;

public final class PlayStoreLauncher {
    /**
     * Stateless shared instance; the URL templates are static.
     */
    public static final PlayStoreLauncher INSTANCE = new PlayStoreLauncher();
    public static String marketUrlTemplate = "market://details?id=%s";
    public static String webUrlTemplate = "https://play.google.com/store/apps/details?id=%s";

    public final void launchStore(Context context) {
        openStoreIfServicesAvailable(context);
    }

    public final void openStoreIfServicesAvailable(Context context) {
        // 0 is ConnectionResult.SUCCESS. Any other status skips the launch without telling the
        // caller.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            openPlayStore(context);
        }
    }

    public final void openPlayStore(Context context) {
        String packageName = null;
        try {
            String uri = StringFormatter.format(marketUrlTemplate, context != null ? context.getPackageName() : null);
            // With a null context no activity is started.
            if (context != null) {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
            }
        } catch (ActivityNotFoundException e) {
            // No store app installed: fall back to the web page
            String uri2 = StringFormatter.format(webUrlTemplate, context != null ? context.getPackageName() : packageName);
            if (context != null) {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri2)));
            }
        }
    }
}
