/*
 * Quadezo request that carries a pid list. Its URL is the configured Quadezo base plus method,
 * lower-cased, and its query string is built from a copy of all parameters and then lower-cased as
 * a whole. Unlike QuadezoRequest it makes no per-key pass, so every key and value, term included,
 * ends up lower-case.
 */
package com.melvero.mca.gvpclient.request.quadezo;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.request.GVPPidsRequest;
import com.melvero.mca.gvpclient.request.PidsRequest;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.util.ListStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QuadezoPidsRequest<T> extends GVPPidsRequest<T> implements PidsRequest {
    public QuadezoPidsRequest() {
        super();
    }

    public QuadezoPidsRequest(final GvpConfiguration gvpConfiguration, final List<String> pids, final String pidsParam) {
        super(gvpConfiguration, pids, pidsParam);
    }

    @Override
    public void appendQueryParams(final StringBuilder queryString) {
        // Appends url=<service URL> followed by '&'; the '&' is added even when the URL part is
        // skipped.
        if (getServiceUrl() != null) {
            queryString.append("url");
            queryString.append('=');
            queryString.append(getServiceUrl());
        }

        // last param terminator
        queryString.append('&');
    }

    @Override
    @VisibleForTesting
    public String getQueryString() {
        // Copied into a new map so toQueryString works on a snapshot rather than the live
        // parameters.
        final Map<String, String> params = new HashMap<>(this.parameters);
        return ListStringUtils.toQueryString(params).toLowerCase();
    }

    /**
     * @return String The request url.
     */
    @Override
    public String getServiceUrl() {
        // With no configuration, the session one is fetched and kept in the field, so later calls
        // reuse it.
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
