/*
 * Base for Quadezo requests. It builds the service URL from the configured Quadezo base plus
 * method, writes the query string from the parameters map, and derives a time stamp for cache
 * keys. getServiceUrl fills in the session configuration on first use when none was given, and
 * appendQueryParams and toString both go through it. getCacheTimeParam reads its invalidation
 * window from the configuration's key values.
 */
package com.melvero.mca.gvpclient.request.quadezo;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.model.config.General;
import com.melvero.mca.gvpclient.model.config.Global;
import com.melvero.mca.gvpclient.model.config.KeyValues;
import com.melvero.mca.gvpclient.request.GVPRequest;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.util.ListStringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class QuadezoRequest<R> extends GVPRequest<R> implements Cloneable {
    public static final String TAG = QuadezoRequest.class.getSimpleName();

    public QuadezoRequest() {
        super();
    }

    public QuadezoRequest(final GvpConfiguration gvpConfiguration) {
        super(gvpConfiguration);
    }

    @Override
    public void appendQueryParams(final StringBuilder queryString) {
        // getServiceUrl runs twice here; the first call may store the session configuration in the
        // field.
        if (getServiceUrl() != null) {
            queryString.append("url");
            queryString.append('=');
            queryString.append(getServiceUrl());
        }

        // last param terminator
        queryString.append('&');
    }

    public String getCacheTimeParam() {
        final GvpConfiguration configuration = this.gvpConfiguration;
        KeyValues keyValues;
        Global global;
        General general;
        final int invalidateCacheMinutes;
        // Each link of the chain is null-checked, so a missing configuration, key values, global
        // or general part falls back to 30 minutes.
        if (configuration != null && (keyValues = configuration.getKeyValues()) != null && (global = keyValues.global) != null && (general = global.general) != null) {
            invalidateCacheMinutes = general.getValidInvalidateCacheMinutesValue();
        } else {
            // default invalidation window in minutes
            invalidateCacheMinutes = 30;
        }

        // Minute precision only; seconds and milliseconds are not part of the output.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

        Calendar calendar = Calendar.getInstance();
        // Uses server time from ListStringUtils, not the local clock.
        calendar.setTimeInMillis(ListStringUtils.getServerTimeMillis());
        int currentMinute = calendar.get(Calendar.MINUTE);

        // round the minute down to the start of its invalidation window
        for (int i = 0; i < 60 / invalidateCacheMinutes; i++) {
            // Example with a 30-minute window at 12:47: i=0 covers minutes 0-29 and i=1 covers
            // 30-59, so the minute becomes 30 and the stamp ends in 1230. A minute past the last
            // whole window, such as 50 with a 45-minute window, matches no i and is left as it is.
            if (currentMinute >= i * invalidateCacheMinutes && currentMinute < (i + 1) * invalidateCacheMinutes) {
                currentMinute = i * invalidateCacheMinutes;
                break;
            }
        }
        // Only the minute changes; hour and date stay as read, so the stamp is the same for every
        // call inside one window and changes when the next window starts.
        calendar.set(Calendar.MINUTE, currentMinute);
        
        String msg = "[getCacheTimeParam]: invalidateCacheMinutes[" + invalidateCacheMinutes + "] currentMinute[" + currentMinute + "]";
        String result = "" + sdf.format(calendar.getTime());
        return result;
    }

    @Override
    @VisibleForTesting
    public String getQueryString() {
        // Make params fully lower case (except terms)
        final Map<String, String> params = new HashMap<>();
        // Non-term values must be non-null, since toLowerCase is called on them. Keys that differ
        // only by case collapse into one entry, and which value wins follows HashMap iteration
        // order.
        for (final String paramName : parameters.keySet()) {
            if (!QuadezoConstants.TERM_KEYS.contains(paramName)) {
                params.put(paramName.toLowerCase(), parameters.get(paramName).toLowerCase());
            } else {
                // The loop copies term values as given; only the key is lower-cased.
                params.put(paramName.toLowerCase(), parameters.get(paramName));
            }
        }

        return ListStringUtils.toQueryString(params).toLowerCase();
    }

    /**
     * @return String The request url.
     */
    @Override
    public String getServiceUrl() {
        // With no configuration, the session one is fetched and stored in the field for later
        // calls.
        if (gvpConfiguration == null) {
            gvpConfiguration = GvpSessionManager.getGvpConfig();
        }

        return (gvpConfiguration.getQuadezoUrlOrEmpty() + method).toLowerCase();
    }

    @Override
    public String toString() {
        return super.toString() + ", service_url=" + getServiceUrl();
    }
}
