package com.melvero.mca.gvpclient.request.uniapi;

import com.melvero.mca.gvpclient.request.GVPPidsRequest;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.auth.oauth.OAuthSigner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>A {@link GVPRequest} that contains a Pid request to the Uniapi service.</p>
 *
 */
public abstract class UniapiPidsRequest<R>
    extends GVPPidsRequest<R>
    implements Cloneable
{
    /**
     * This static is separate from UniapiRequest.maxLimit, so setting one leaves the other
     * unchanged.
     */
    public static int getMaxLimit() {
        return maxLimit;
    }

    /**
     * Sets the maximum limit parameter for a request.
     * @param newMaxLimit the new value to be set as maximum limit. Ignored if negative.
     */
    public static void setMaxLimit(int newMaxLimit) {
        // Zero is accepted. Negative values leave the current limit unchanged.
        if(newMaxLimit >= 0)
            maxLimit = newMaxLimit;
    }

    /**
     * The maximum number of elements of a paginated request for media content.
     */
    public static int maxLimit = 100;

    /**
     * The UniAPI service used in these requests. It is specified in each subclass.
     */
    public String servicePath;

    /**
     * The GVP Session of the UniAPI Client.
     */
    public GvpSession session;

    /**
     * The access token for the connection authenticated with the server.
     */
    public String token = null;

    /**
     * Default request constructor that uses a {@link GvpSession}, containing the parameters
     * to connect with the Uniapi server.
     * @param session the GVP Client configuration
     */
    public UniapiPidsRequest(GvpSession session, List<String> pids, String languageIdentifier)
    {
        // session must not be null, since its configuration is read before anything else.
        super(session.getGvpConfiguration(), pids, languageIdentifier);

        this.session = session;
        // Null when the session has no access token. appendToken then writes nothing.
        this.token = session.getAccessToken() != null ? session.getAccessToken().token : null;
    }

    public UniapiPidsRequest() {
        super();
    }

    /**
     * Always ends with '&'. Without a configuration the url is only servicePath plus method, with
     * no API base.
     */
    @Override
    public void appendQueryParams(StringBuilder builder) {
        if(gvpConfiguration != null) {
            // Calculates the URL from the configuration plus the provided service and method
            String url = gvpConfiguration.getApiUrl() + servicePath + method;
            builder.append("url");
            builder.append('=');
            builder.append(url);
        }
        else {
            builder.append("url");
            builder.append('=');
            builder.append(servicePath);
            builder.append(method);
        }
        builder.append('&');
    }

    @Override
    public void appendParameters(StringBuilder builder) {
        super.appendParameters(builder);
        appendToken(builder);
    }

    /**
     * Writes "token=<value>&" only when a token is present.
     */
    public void appendToken(StringBuilder builder) {
        if(token != null) {
            builder.append("token");
            builder.append('=');
            builder.append(String.valueOf(token));
            builder.append('&');
        }
    }

    @Override
    public String getQueryString() {
        Map<String, String> allParameters = new HashMap<>(parameters);

        for(String key : parameters.keySet()) {
            parameters.put(key, parameters.get(key).toLowerCase());
        }

        // Put after the parameters, so the session token replaces any "token" parameter and keeps
        // its case.
        if(token != null) {
            allParameters.put("token", token);
        }

        return OAuthSigner.buildSignedQuery(allParameters,
                getServiceUrl(),
                gvpConfiguration.getQuadezoUrl(),
                gvpConfiguration.getClientKey(),
                GvpConfiguration.getServerTimeSeconds(),
                httpMethod);
    }

    /**
     * Needs a non-null gvpConfiguration, unlike appendQueryParams.
     */
    @Override
    public String getServiceUrl() {
        return gvpConfiguration.getApiUrl()
                + servicePath
                + method;
    }

    @Override
    public String toString() {
        return "UniapiRequest<R>-" +
                method +
                super.toString();
    }

    /**
     * The clone shares the same session object and token string.
     */
    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public UniapiPidsRequest<R> clone() {
        UniapiPidsRequest<R> clone = (UniapiPidsRequest<R>) super.clone();

        clone.servicePath = servicePath;
        clone.session = session;
        clone.token = token;

        return clone;
    }

}
