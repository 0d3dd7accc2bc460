/*
 * Pid-based request to CW: its service URL is the resource path resolved by the GVP configuration
 * plus the method, and both that URL and the query string are lowercased. When no configuration
 * was supplied, it is taken from the session manager on first use.
 */
package com.melvero.mca.gvpclient.request.contentwise;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.request.GVPPidsRequest;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.util.ListStringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Defines a Pids Request to contentwise
 */
public abstract class CWPidsRequest<R> extends GVPPidsRequest<R> implements Cloneable {
    /**
     * Resource name used to resolve the service url
     */
    public String resourceName;

    public CWPidsRequest() { }

    public CWPidsRequest(GvpConfiguration gvpConfiguration, List<String> pids, String resourceName) {
        super(gvpConfiguration, pids, resourceName);
    }

    @Override
    public void appendQueryParams(StringBuilder builder) {
        // getServiceUrl is resolved twice here; the trailing '&' is appended even when no url pair
        // is written, so later parameters follow it.
        if (getServiceUrl() != null) {
            builder.append("url");
            builder.append('=');
            builder.append(getServiceUrl());
        }

        builder.append('&');
    }

    @Override
    @VisibleForTesting
    public String getQueryString() {
        // Parameters are copied into a HashMap first, and the whole resulting query, keys and
        // values, is lowercased.
        return ListStringUtils.toQueryString(new HashMap<>(parameters)).toLowerCase();
    }

    @Override
    public String getServiceUrl() {
        // Stored in the field, so later calls reuse the session configuration instead of fetching
        // it again.
        if (gvpConfiguration == null)
            gvpConfiguration = GvpSessionManager.getGvpConfig();

        String assetPath = gvpConfiguration.resolveCwResource(resourceName);
        String serviceUrl = assetPath + this.method;
        return serviceUrl.toLowerCase();
    }

    @Override
    public String toString() {
        return super.toString() + ", service_url=" + getServiceUrl();
    }
}
