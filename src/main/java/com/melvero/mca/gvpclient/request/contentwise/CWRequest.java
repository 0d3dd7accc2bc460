/*
 * Base for CW requests that are not pid-based: the service URL is the resolved CW resource path
 * plus the method, lowercased, and the query string is lowercased too. Only the configuration
 * constructor sets priority 0; the no-arg constructor leaves the inherited priority.
 */
package com.melvero.mca.gvpclient.request.contentwise;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.request.GVPRequest;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import app.gvp.util.ListStringUtils;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public abstract class CWRequest<R> extends GVPRequest<R> implements Cloneable {
	/**
	 * Resource name used to resolve the service url
	 */
	public String resourceName;

	public CWRequest() {}

	public CWRequest(GvpConfiguration gvpConfiguration) {
		super(gvpConfiguration);
		this.setPriority(0);
	}

	@Override
	public void appendQueryParams(StringBuilder builder) {
		// The url pair is written first and always followed by '&' so the remaining parameters can
		// be appended.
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
        // Lowercasing covers values too, e.g. a "Title" value is sent as "title".
        return ListStringUtils.toQueryString(new HashMap<String, String>(parameters)).toLowerCase();
    }

	
	/**
	 * Resolves the resource and appends the method.
	 *
	 * In CW urls we must be sure "uppercase chars" are converted to "lowercase".
	 */
	@Override
	@VisibleForTesting
    public String getServiceUrl() {
		// Falls back to the session configuration and stores it for later calls.
		if (gvpConfiguration == null) gvpConfiguration = GvpSessionManager.getGvpConfig();
        String assetPath = this.gvpConfiguration.resolveCwResource(resourceName);
        final String serviceUrl = assetPath + this.method;

        return serviceUrl.toLowerCase();
	}

	public String toString() {
		return super.toString() + ", service_url=" + getServiceUrl();
	}
}
