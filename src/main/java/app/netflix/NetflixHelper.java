/*
 * Declares an empty package-private final class that has no members or behavior.
 */
package app.netflix;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.melvero.mca.gvpclient.model.NetflixToken;
import com.melvero.mca.gvpclient.model.config.NetflixKeyValue;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.authentication.GetNetflixTokenRequest;
import com.tid.enjoy.R;

import analytics2.AnalyticsTracker;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.common.DeviceUtils;
import app.aura.api.AppSettings;
import app.d2p.events.BaseNavigator;

/**
 * Helper for the Netflix flows: token fetching, url building and opening.
 */
public class NetflixHelper {

    /**
     * This flag is shared by all callers. It is set when openNetflixUrl starts a flow and cleared
     * by openCatalogUrl or by the token callbacks; while it is true, openNetflixUrl returns at
     * once, so a repeated tap cannot start a second token request.
     */
    public static boolean opening = false;

    /**
     * Assigns the flag and returns the new value.
     */
    public static boolean setOpening(boolean value) {
        return opening = value;
    }

    public static void openNetflixUrl(Context context, String url, CatalogItemType itemType) {
        String logMessage = "[openNetflixUrl] url=" + url + " type=" + itemType + " " + opening;
        if (opening) return;
        setOpening(true);

        boolean billingEnabled = isBillingEnabled();
        logMessage = "[openNetflixUrl] billingenabled=" + billingEnabled;
        // The token flow needs both billing and a non-null context; if either is missing, the
        // catalog URL is opened directly.
        if (billingEnabled && context != null) {
            fetchNetflixToken(context, new GVPRequestListener<NetflixToken>() {
                @Override
                public void onGvpRequestSuccess(NetflixToken netflixToken) {
                    if (netflixToken != null) {
                        // A NetflixCreditCard payment method opens the plain catalog URL; any
                        // other method embeds the token in the partner URL.
                        if (netflixToken.methodOfPayment.equals("NetflixCreditCard")) {
                            // Abrir con URL comun
                            openCatalogUrl(context, url, itemType);
                        } else {
                            // Abrir con URL con token en parametro
                            openTokenUrl(context, netflixToken.token);
                        }
                    } else {
                        showNetflixError();
                    }
                    // Runs after either branch, so the flag is cleared even though openTokenUrl
                    // leaves it alone.
                    setOpening(false);
                }

                @Override
                public void onGvpRequestFailure(GvpError gvpError) {
                    showNetflixError();
                    setOpening(false);
                }
            });

        } else {
            // Open common url
            openCatalogUrl(context, url, itemType);
        }
    }

    public static void showNetflixError() {
        BaseNavigator.showToast(R.string.netflix_error_default_title, R.string.netflix_error_default_description);
    }

    /**
     * Send request to fetch Netflix Token
     *
     * @param context  The context
     * @param listener The listener
     */
    public static void fetchNetflixToken(Context context, GVPRequestListener<NetflixToken> listener) {
        // Returns without calling the listener, so neither callback runs.
        if (context == null || listener == null) {
            return;
        }

        // The token request needs a session, so a trusted-device sign-in comes first; a sign-in
        // error goes straight to the listener's failure callback.
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
            @Override
            public void onSessionError(GvpError gvpError) {
                listener.onGvpRequestFailure(gvpError);
            }

            @Override
            public void onSessionReady(GvpSession session) {
                // Passes the subscription error page from getErrorUrl, which can be null if
                // building it throws, along with the fixed 1800L argument.
                GvpSessionManager.executeRequest(new GetNetflixTokenRequest(session, getErrorUrl(context), 1800L), listener);
            }
        });
    }

    /**
     * Use this when you know that Netflix url must be opened without token, it will check for revenue share.
     *
     * @param url      The url with netflix url
     * @param itemType The item type
     */
    public static void openCatalogUrl(Context context, String url, CatalogItemType itemType) {
        String errorMessage;
        // Despite its name, errorUrl holds the destination to open; it stays null for item types
        // with no rule, so validation fails and an error is tracked with an empty message.
        String errorUrl = null;

        // Only banners use the incoming url. For example, url "U" with mqsoTitle "T" opens "UT".
        if (itemType == CatalogItemType.BANNER) {
            errorMessage = "Error with url for " + itemType.name();
            // Append MQSO title suffix to the url
            errorUrl = addMsqoTitleSuffix(url);

        } else if (itemType == CatalogItemType.SUBSCRIPTION || itemType == CatalogItemType.VOD_CHANNEL) {
            // Subscriptions and VOD channels ignore the incoming url and use the configured
            // revenue-share endpoint plus the mqsoChannel suffix; without that endpoint nothing is
            // opened.
            boolean ss = isRevenueShareAvailable();
            String logMessage = "[openNetflixUrl] netflixEndpointRevenueShareAvailable=" + ss;

            if (ss) {
                // Use revenue share endpoint with MQSO channel suffix
                String revenueShareUrl = GvpSessionManager.getGvpConfig().getKeyValues().global.netflix.endpointRevenueShare;
                errorUrl = addMsqoChannelSuffix(revenueShareUrl);
                errorMessage = "Netflix Revenue Share endpoint url invalid at KeyValues on KeyValues-Netflix-ENDPOINT_REVENUESHARE";
            } else {
                errorMessage = "";
            }
        } else {
            errorMessage = "";
        }

        validateAndOpenUrl(context, errorUrl, errorMessage);

        // Clears the flag whether or not the URL was shown, and also when this method is called
        // directly.
        setOpening(false);
    }

    public static void openTokenUrl(Context context, String token) {
        // Build the url with the token as a parameter
        String url = "%endpoint%partner/home?ptoken=%tokenvalue%";

        String endpoint = "https://www.netflix.com/";
        if (isRevenueShareAvailable()) {
            endpoint = GvpSessionManager.getGvpConfig().getKeyValues().global.netflix.endpointRevenueShare;
        }

        url = url.replace("%tokenvalue%", token);
        url = url.replace("%endpoint%", endpoint);

        validateAndOpenUrl(context, url, "Invalid netflix token url");
    }

    public static String getErrorUrl(Context context) {
        return buildErrorUrl(context);
    }

    @NonNull
    public static String getErrorUrlTemplate(Context context) {
        // This built-in address is used when no web client URL is set or the built one fails
        // isUrlValid; %ID% is filled in later by buildErrorUrl.
        String urlErrorRaw = "http://www.streamportal.example/details/subscription/%ID%?error=true";
        String clientUrl = AppSettings.instance.getWebClientUrl();
        if (clientUrl != null) {
            urlErrorRaw = clientUrl + "/details/subscription/%ID%?error=true";
            boolean valid = isUrlValid(urlErrorRaw);
            if (!valid) {
                // An invalid configured URL is reported to analytics before falling back, so the
                // misconfiguration is recorded rather than silently replaced.
                AnalyticsTracker.trackError(context, 0, CatalogItemType.UNKNOWN, urlErrorRaw, "Netflix error url invalid at KeyValues on Global-General-PC_CLIENT_URL");
                urlErrorRaw = "http://www.streamportal.example/details/subscription/%ID%?error=true";
            }
        }
        return urlErrorRaw;
    }

    public static boolean isRevenueShareAvailable() {
        GvpConfiguration gvpConfig = GvpSessionManager.getGvpConfig();
        // Checks only that each level down to endpointRevenueShare is non-null; the value itself
        // is checked later by isUrlValid.
        return gvpConfig != null && gvpConfig.getKeyValues() != null && gvpConfig.getKeyValues().global != null
                && gvpConfig.getKeyValues().global.netflix != null
                && gvpConfig.getKeyValues().global.netflix.endpointRevenueShare != null;
    }

    public static boolean isNetflixUrl(String url) {
        String logMessage = "[isNetflixUrl] url=" + url;
        return url != null && !url.isEmpty() && url.contains(".netflix.com");
    }

    public static boolean isBillingEnabled() {
        GvpConfiguration gvpConfig = GvpSessionManager.getGvpConfig();
        // Any missing config level counts as billing disabled.
        return gvpConfig != null && gvpConfig.getKeyValues() != null && gvpConfig.getKeyValues().global != null
                && gvpConfig.getKeyValues().global.netflix != null
                && gvpConfig.getKeyValues().global.netflix.billingEnabled;
    }

    public static void openSubscription(Context context) {
        // Passing a null url is fine because the SUBSCRIPTION path never reads it.
        openNetflixUrl(context, null, CatalogItemType.SUBSCRIPTION);
    }

    public static boolean isNetflixSubscription(long bannerId) {
        String logMessage = "[isNetflixSubscription]  bannerid=" + bannerId;
        // getSubscriptionId returns -1 when the config is missing, so bannerId -1 then counts as
        // the subscription.
        return getSubscriptionId() == bannerId;
    }

    public static boolean isNetflixChannel(QuadezoChannel channel) {
        String logMessage = "[isNetflixChannel] channel=" + channel;
        // Any missing config level means the channel is not treated as Netflix; the channel
        // argument itself must be non-null because its pid is read.
        if (GvpSessionManager.getGvpConfig() == null || GvpSessionManager.getGvpConfig().getKeyValues() == null ||
                GvpSessionManager.getGvpConfig().getKeyValues().androidKeyValues == null ||
                GvpSessionManager.getGvpConfig().getKeyValues().androidKeyValues.netflix == null) {
            return false;
        }
        NetflixKeyValue networkKeys = GvpSessionManager.getGvpConfig().getKeyValues().androidKeyValues.netflix;
        return networkKeys.channelIsANetflixChannel(channel.pid);
    }

    public static String buildErrorUrl(Context context) {
        try {
            String template = getErrorUrlTemplate(context);
            // For example, subscriptionId 42 gives ".../subscription/42?error=true", and missing
            // config gives ".../subscription/-1?error=true".
            return template.replace("%ID%", String.valueOf(getSubscriptionId()));

        } catch (Exception e) {
        }
        // Reached only when template building throws; the exception is swallowed and callers get
        // null.
        return null;
    }

    @VisibleForTesting
    public static boolean isUrlValid(String url) {
        String logMessage = "[isUrlValid] url=" + url;
        // Null and empty strings are rejected before the regex; otherwise the whole string must
        // match the DeviceUtils.NULL_STRING pattern through matches().
        return url != null && !url.isEmpty() && DeviceUtils.NULL_STRING.matcher(url).matches();
    }

    @VisibleForTesting
    public static String addMsqoTitleSuffix(String url) {
        String logMessage = "[addMsqoTitleSuffix] url=" + url;
        GvpConfiguration gvpConfig = GvpSessionManager.getGvpConfig();
        // Without the Netflix android key values the url is returned unchanged. Java string
        // concatenation appends a null mqsoTitle as the text "null".
        if (gvpConfig != null && gvpConfig.getKeyValues() != null && gvpConfig.getKeyValues().androidKeyValues != null && gvpConfig.getKeyValues().androidKeyValues.netflix != null) {
            String title = gvpConfig.getKeyValues().androidKeyValues.netflix.mqsoTitle;
            logMessage = "[addMsqoTitleSuffix] url=" + url + " mqsotitle=" + title;
            url += title;
        }

        return url;
    }

    @VisibleForTesting
    public static String addMsqoChannelSuffix(String url) {
        String logMessage = "[addMsqoChannelSuffix] url=" + url;
        GvpConfiguration gvpConfig = GvpSessionManager.getGvpConfig();
        // Same rule as the title suffix, but it appends mqsoChannel; the caller has already
        // checked that the endpoint is non-null.
        if (gvpConfig != null && gvpConfig.getKeyValues() != null && gvpConfig.getKeyValues().androidKeyValues != null && gvpConfig.getKeyValues().androidKeyValues.netflix != null) {
            String channelMqso = gvpConfig.getKeyValues().androidKeyValues.netflix.mqsoChannel;
            logMessage = "[addMsqoChannelSuffix] url=" + url + " mqsoChannel=" + channelMqso;
            url += channelMqso;
        }

        return url;
    }

    public static void validateAndOpenUrl(Context context, String errorUrl, String errorMessage) {
        // Invalid URLs are only reported to analytics, and the user sees nothing from this method.
        boolean urlValid = isUrlValid(errorUrl);
        if (urlValid) {
            openUrl(errorUrl);
        } else {
            // Error message
            String logMessage = "[validateAndOpenUrl] Url not valid=" + errorUrl;
            AnalyticsTracker.trackError(context, 0, CatalogItemType.UNKNOWN, errorUrl, errorMessage);
        }
    }

    public static void openUrl(String url) {
        String logMessage = "[openUrl] url=" + url;
        // The single point where a finished URL leaves this helper, handed to
        // BaseNavigator.showMessage.
        BaseNavigator.showMessage(url);
    }

    public static long getSubscriptionId() {
        GvpConfiguration gvpConfig = GvpSessionManager.getGvpConfig();
        // -1 is the default when any config level is missing, so it never matches a real
        // subscription id from the config.
        long netflixSubscriptionBanner = -1;
        if (gvpConfig != null && gvpConfig.getKeyValues() != null && gvpConfig.getKeyValues().androidKeyValues != null && gvpConfig.getKeyValues().androidKeyValues.netflix != null) {
            netflixSubscriptionBanner = gvpConfig.getKeyValues().androidKeyValues.netflix.subscriptionId;
        }
        return netflixSubscriptionBanner;
    }

}
