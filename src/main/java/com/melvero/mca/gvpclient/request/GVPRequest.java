package com.melvero.mca.gvpclient.request;

import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting;
import com.google.api.client.util.StringUtils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melvero.mca.gvpclient.BaseGVPSpiceService;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;
import com.melvero.mca.gvpclient.throwables.GVPServerResponseException;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSessionManager;
import e.g.a.c.http.HttpClientSetup;
import app.json.JsonMapper;
import app.gvp.util.ListStringUtils;
import app.gvp.util.UrlCipher;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base class for all request performed to gvp server that uses REST
 */

abstract public class GVPRequest<R> extends OkHttpSpiceRequest<GVPResponse<R>> implements Cloneable {

    public String httpMethod="GET";
    public String method;
    public Map<String, String> headers = new HashMap<String, String>();
    public Map<String, String> parameters = new HashMap<String, String>();
    public GvpConfiguration gvpConfiguration;
    public String cacheKey;

    /**
     * Values are in milliseconds and static. Because the getters read them at send time,
     * setTimeouts affects every request, including ones already created.
     */
    public static int defaultConnectTimeout = 15000; // Default 15 seconds connect timeout
    public static int defaultReadTimeout = 30000; // Default 30 seconds read timeout

    /**
     * Read once in the constructor to build the retry policy, so later changes affect only
     * requests created afterwards.
     */
    public static int retryCount = 3;

    /**
     * Set connect and/read timeouts for each of the requests.
     * By Default is 15 and 30 seconds. Values that are not positive are ignored.
     * @param connectTimeout - Timeout until connection with GVP
     * @param readTimeout - Timeout to read response from GVP
     */
    public static void setTimeouts(int connectTimeout,int readTimeout) {
        // Each timeout is checked on its own, and zero or a negative value leaves the current
        // value unchanged.
        if(connectTimeout>0) {
            GVPRequest.defaultConnectTimeout=connectTimeout;
        }
        if(readTimeout>0) {
            GVPRequest.defaultReadTimeout=readTimeout;
        }
    }

    /**
     * Number of retry attempts to perform for each one of the requests.
     * @return the retry count
     */
    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Set retry count for all the requests performed. Negative values are ignored.
     * @param retryCount the new retry count
     */
    public static void setRetryCount(int retryCount) {
        // Zero is accepted; only negative values are ignored.
        if(retryCount >= 0) {
            GVPRequest.retryCount = retryCount;
        }
    }

    /**
     * Creates the GVPRequest based on your existing Gvp Credentials and the default retry logic present in
     * {@link GVPNormalRetryPolicy} as well as the default timeouts.
     * @param gvpConfiguration Credentials to access GVP Service.
     */
    public GVPRequest(final GvpConfiguration gvpConfiguration) {

        // Runs the no-arg constructor first, which sets priority and retry policy, and only then
        // stores the configuration.
        this();

        this.gvpConfiguration = gvpConfiguration;

    }

    /**
     * Fill query parameters from request data and return as String. Useful when dynamic params are needed
     *
     * @return the String that represents the query param using key=value notation separating several entries by &
     */
    @VisibleForTesting
    public abstract String getQueryString();

    public abstract String getServiceUrl();

    public abstract Type getType();

    /**
     * Build query params for the request
     * @param sb the StringBuilder construct that will contain the query params appended by implementations
     * of this method; used by buildQueryString
     */
    public abstract void appendQueryParams(StringBuilder sb);

    public GVPRequest() {
        super((Class<GVPResponse<R>>) (Class) GVPResponse.class);
        final GVPResponse<R> data = new GVPResponse<R>();
        this.setPriority(100);
        // Uses retryCount as it stands at construction time.
        this.setRetryPolicy(new GVPNormalRetryPolicy(retryCount));
    }

    @VisibleForTesting
    public Request prepareRequest() {
        final String serviceUrl = getServiceUrl();
        final String queryString = getQueryString();
        Request okRequest = null;
        // Any method other than "POST" or "HEAD", such as "PUT", is sent as a GET. A null
        // httpMethod throws NullPointerException in the switch.
        switch(httpMethod) {
            case "POST":
                okRequest = preparePostRequest(serviceUrl, queryString);
                break;
            case "HEAD":
                okRequest = prepareHeadRequest(serviceUrl, queryString);
                break;
            default:
                okRequest = prepareGetRequest(serviceUrl, queryString);
                break;
        }
        return okRequest;
    }

    public Request prepareGetRequest(final String serviceUrl,final String queryString) {
        // The "?" is always appended, so a null or empty query gives a URL ending in "?".
        final String urlFinal = serviceUrl + "?" + (queryString != null ? queryString : "");

        final String requestLog = "[prepareGetRequest] | " + urlFinal + " | cached=" + (cacheKey!=null) + " | cachekey=" + cacheKey + " | user-agent=" + BaseGVPSpiceService.getUserAgent();
        final String detailLog = "[prepareGetRequest]  | " + toString();

        Request.Builder build = new Request.Builder().header("User-Agent", BaseGVPSpiceService.getUserAgent()).url(urlFinal);
        if(headers.size()>0) {
            // Custom headers are applied after User-Agent, so a "User-Agent" entry here replaces
            // the default value.
            for (final String key : headers.keySet()) {
                build.header(key, headers.get(key));
            }
        }
        return build.build();
    }

    public Request prepareHeadRequest(final String serviceUrl,final String queryString) {
        final String urlFinal = serviceUrl + "?" + (queryString != null ? queryString : "");

        final String requestLog = "[prepareHeadRequest] | " + urlFinal + " | cached=" + (cacheKey!=null) + " | cachekey=" + cacheKey + " | user-agent=" + BaseGVPSpiceService.getUserAgent();
        final String detailLog = "[prepareHeadRequest]  | " + toString();

        // Same URL and header rules as the GET case; only the verb differs.
        Request.Builder build = new Request.Builder().header("User-Agent", BaseGVPSpiceService.getUserAgent()).url(urlFinal).head();
        if(headers.size()>0) {
            for (final String key : headers.keySet()) {
                build.header(key, headers.get(key));
            }
        }

        return build.build();
    }

    public Request preparePostRequest(final String serviceUrl,final String queryString) {
        // For POST, the query string becomes the form-encoded body and the URL carries no query.
        RequestBody body = createFormBody(queryString);

        final String requestLog = "[preparePostRequest] | " + serviceUrl + " | " + queryString + " | cached=" + (cacheKey!=null) + " | cachekey=" + cacheKey + " | user-agent=" + BaseGVPSpiceService.getUserAgent();
        final String detailLog = "[preparePostRequest] | " + serviceUrl.split("/")[serviceUrl.split("/").length-1] + "?" + parameters.toString();

        Request.Builder build = new Request.Builder().header("User-Agent", BaseGVPSpiceService.getUserAgent()).url(serviceUrl).post(body);
        if(headers.size()>0) {
            for (final String key : headers.keySet()) {
                build.header(key, headers.get(key));
            }
        }
        return build.build();
    }

    public Map<String, String> getParameters() {
        // Returns the live map, so changes made through it alter this request.
        return parameters;
    }

    /**
     * Exposes the request parameters
     * @return the parameters map
     */
    public Map<String, String> getQueryStringParams() {
        return parameters;
    }

    @Override
    public GVPResponse<R> loadDataFromNetwork() throws IOException {

        Response okResponse = null;
        String data = "";
        try {

            okResponse = performRequest(prepareRequest());
            // When no OkHttpClient is set, performRequest returns null and so does this method.
            if(okResponse != null) {
                // Decode response from service
                if(okResponse.code() >= 400) {
                    throw new GVPServerResponseException(okResponse.code());
                }
                data = okResponse.body().string();
                okResponse.body().close();
                // getType() must describe a GVPResponse. Anything else fails the cast and ends in
                // the handler below, which returns null.
                return (GVPResponse<R>) JsonMapper.fromJson(data, getType());
            }
            return null;
        }
        catch(IOException e) {
            final String errorLog = "[loadDataFromNetwork.IOException]: " + this + " [" + e.getMessage() + "]";
            ListStringUtils.noOp("GVPRequest<R>", data);
            throw e;
        }catch(final Exception e) {
            final String errorLog = "[loadDataFromNetwork.Exception]: " + this + "[" + e.getMessage() + "]";
            ListStringUtils.noOp("GVPRequest<R>", data);
            return null;
        }
    }

    /**
     * Returns null when no OkHttpClient is set. Otherwise it sends through a per-call client built
     * from newBuilder, so this request's timeouts do not alter the shared client.
     */
    public Response performRequest(final Request request) throws IOException {

        if(getOkHttpClient()!=null) {
            final String startLog = "[performRequest] --> START PRIORITY(" + getPriority() + ") " + request;
            final OkHttpClient.Builder clientNew = getOkHttpClient().newBuilder();
            clientNew.connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS);
            clientNew.readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS);
            HttpClientSetup.addRequestInterceptor(clientNew);
            Call c = clientNew.build().newCall(request);
            Response response = FirebasePerfOkHttpClient.execute(c);
            final String endLog = "[performRequest] <-- END " + request;
            return response;
        }
        else {
            return null;
        }
    }

    public void appendParameters(StringBuilder sb) {
        // Every entry ends with '&', including the last, and a null value writes only the key. For
        // example, {a=1, b=null} gives "a=1&b&", and HashMap order means entry order is not fixed.
        for(final String key: parameters.keySet()) {
            sb.append(key);
            final String value = parameters.get(key);
            if(value != null) {
                sb.append('=');
                sb.append(value);
            }
            sb.append('&');
        }
    }

    /**
     * Adds the channel map filter of the current session, if any, as a request parameter.
     */
    public void addChannelMapFilter(){
        String channelMapParam = null;
        if(GvpSessionManager.getSession() != null) {
            channelMapParam = GvpSessionManager.getSession().getUserChannelMapFilter();
        }
        String channelMapFilter = channelMapParam;

        final String filterLog = "[addChannelMapFilter] channelMapFilter:" + channelMapFilter;

        // A null or empty filter leaves any existing ca_channelmaps parameter untouched.
        if (channelMapFilter != null && !channelMapFilter.isEmpty()) {
            parameters.put("ca_channelmaps", channelMapFilter);
        }
    }

    public void addHeader(final String headerName, final String headerValue) {
        headers.put(headerName, headerValue);
    }

    public String getMethod() {
        return method;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String key) {
        cacheKey = key;
    }

    /**
     * When decrypt returns null, the method falls back to the first 16 characters, so the key must
     * be at least 16 characters long.
     */
    public String digestKey(String key) {
        final String digestKey = UrlCipher.decrypt(key);
        if(digestKey == null) {
            return key.substring(0, 16);
        }
        return digestKey;
    }

    /**
     * Joins the query params and the parameters of the request, plus an optional object, and digests the result.
     *
     * @param obj an optional extra value, appended as object=value
     * @return the digested String that describes the request, or null if there is nothing to join.
     */
    public String buildQueryString(final Object obj) {
        StringBuilder sb = new StringBuilder();

        // The join order is subclass query params, then parameters, then the optional object.
        appendQueryParams(sb);

        appendParameters(sb);

        if(obj != null) {
            sb.append("object");
            sb.append('=');
            sb.append(obj);
            sb.append('&');
        }

        // StringBuilder representing parameters is not empty
        if(sb.length() > 0) {
            return digestKey(sb.toString());
        }

        // An empty join returns null without calling digestKey.
        return null;
    }

    public RequestBody createFormBody(String queryParams) {
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), StringUtils.getBytesUtf8(queryParams));
    }

    public int getConnectTimeout() {
        return GVPRequest.defaultConnectTimeout;
    }

    public int getReadTimeout() {
        return GVPRequest.defaultReadTimeout;
    }

    public void onResponse(R r) {
    }

    /**
     *
     * @return The result type class of the request, whick can dffer from the class.
     */
    @Override
    public Class getResultType() {
        return this.getClass();
    }

    public GvpConfiguration getGVPConfiguration() {
        return gvpConfiguration;
    }

    public String getDefaultQueryString() {
        return buildQueryString(null);
    }

    @Override
    public String toString() {
        StringBuilder logLine = new StringBuilder();
        // This builds and digests the default query string, so logging a request runs
        // appendQueryParams and digestKey.
        logLine.append(this.getClass().getSimpleName()).append("-").append(this.parameters).append("-").append("[").append("readtimeout").append("=").append(this.getReadTimeout()).append(", ").append("connecttimeout").append("=").append(this.getConnectTimeout()).append(", ").append("cachekey").append("=").append(this.getCacheKey()).append(" - ").append(this.getDefaultQueryString()).append("]");
        return logLine.toString();
    }

    /**
     * Devuelve una copia delobjeto.
     */
    @Override
    public GVPRequest<R> clone() {
        try {
           // super.clone is shallow and would share the maps. They are rebuilt below so a clone's
           // parameters or headers can change without affecting this request.
           GVPRequest<R> copy = (GVPRequest<R>)super.clone();

            copy.cacheKey = this.cacheKey;
            copy.method = this.method;
            copy.gvpConfiguration = this.gvpConfiguration;
            copy.httpMethod = this.httpMethod;
            if (this.parameters != null) {
                copy.parameters = new HashMap<>();
                for (String key : this.parameters.keySet()) {
                    copy.parameters.put(key, this.parameters.get(key));
                }
            }
            if (this.headers != null) {
                copy.headers = new HashMap<>();
                for (String key : this.headers.keySet()) {
                    copy.headers.put(key, this.headers.get(key));
                }
            }
            return copy;
        } catch(final  CloneNotSupportedException e) {
        }
        // Reached only when super.clone throws CloneNotSupportedException.
        return null;
    }


}
