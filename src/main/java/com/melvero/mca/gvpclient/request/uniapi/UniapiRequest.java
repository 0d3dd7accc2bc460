package com.melvero.mca.gvpclient.request.uniapi;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.melvero.mca.gvpclient.request.GVPRequest;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.auth.oauth.OAuthSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>A {@link GVPRequest} that contains a Uniapi request to the Uniapi service.</p>
 * @param <R> the type of object that will be obtained after successful loading from UniAPI.
 */
public abstract class UniapiRequest<R>
    extends GVPRequest<R>
    implements Cloneable
{
    /**
     * Static and shared by every UniapiRequest subclass.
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
    public UniapiRequest(GvpSession session)
    {
        // session must not be null, since its configuration is read before anything else.
        super(session.getGvpConfiguration());

        this.session = session;
        // Null when the session has no access token. appendToken then writes nothing.
        this.token = session.getAccessToken() != null ? session.getAccessToken().token : null;
    }

    /**
     * session and token stay null here, so no token is appended or signed.
     */
    public UniapiRequest(GvpConfiguration gvpConfiguration) {
        super(gvpConfiguration);
    }

    public UniapiRequest() {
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

    public void appendToken(StringBuilder builder) {
        if(token != null) {
            builder.append("token");
            builder.append('=');
            builder.append(String.valueOf(token));
            builder.append('&');
        }
    }

    @VisibleForTesting
    @Override
    public String getQueryString() {
        // Keys are always lowercased. Values are lowercased unless the original key is in
        // caseSensitiveParameters. For example, "deviceId"="AbC" becomes "deviceid"="AbC", and
        // "channel"="Mobile" becomes "channel"="mobile".
        Map<String, String> allParameters = new HashMap<>();

        for(String key : parameters.keySet()) {
            if(!UniapiConstants.caseSensitiveParameters.contains(key)) {
                allParameters.put(key.toLowerCase(), parameters.get(key).toLowerCase());
            } else {
                allParameters.put(key.toLowerCase(), parameters.get(key));
            }
        }

        // Put after the loop, so the session token replaces any "token" parameter and keeps its
        // case.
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
    public UniapiRequest<R> clone() {
        UniapiRequest<R> clone = (UniapiRequest<R>) super.clone();

        clone.servicePath = servicePath;
        clone.session = session;
        clone.token = token;

        return clone;
    }

}
