/*
 * Provides the shared license-server transport for the agent's entitlement callbacks. A subclass
 * supplies the headers and whether to attach the session header. postLicenseRequest then POSTs the
 * agent's request bytes to the agent's server URL and writes the reply bytes into the agent's
 * response object. The outcome becomes a CustodianError: SUCCESS only for a status below 400, and
 * IO_ERROR otherwise. Failures are also pushed to the weakly held error listener as a
 * license-server error, and a new OkHttp client is built for every request.
 */
package app.drm.entitlement;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementResponse;

import app.drm.player.DrmListener;
import app.drm.player.DrmUtils;
import app.drm.player.PlayerConfig;
import app.model.PlayerError2;
import app.model.type.ErrorType;
import app.util2.HttpClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseEntitlementHandoff implements EntitlementHandoffDelegate {

    /**
     * Held weakly so the handoff does not keep the player config alive; if it is null or cleared,
     * the session header is omitted.
     */
    public WeakReference<PlayerConfig> sessionProvider = null;
    /**
     * May be null or cleared, in which case errors surface only through the returned
     * CustodianError.
     */
    public WeakReference<DrmListener> errorReporter = null;
    /**
     * When true, the URL gets persistentLicense=true; when false, no parameter is added at all.
     */
    public boolean persistentLicense;

    public BaseEntitlementHandoff(WeakReference<DrmListener> errorReporter,
                                  WeakReference<PlayerConfig> sessionProvider, boolean persistentLicense) {
        this.errorReporter = errorReporter;
        this.sessionProvider = sessionProvider;
        this.persistentLicense = persistentLicense;
    }

    /**
     * Blocks the calling thread for the whole HTTP exchange because the call is executed
     * synchronously. includeSessionId controls only the X-PlaySessionId header, while
     * persistentLicense applies to every request.
     */
    public CustodianError postLicenseRequest(final boolean includeSessionId, final EntitlementRequest entitlementRequest,
                                             final EntitlementResponse entitlementResponse, final Map<String, String> header) {

        String serverURL = entitlementRequest.getServerURL();
        // For example, with persistentLicense true, a server URL that already has a query gains
        // one more parameter, persistentLicense=true; with false, the URL is sent as given.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(serverURL).newBuilder();
        if (persistentLicense) {
            urlBuilder.addQueryParameter("persistentLicense", Boolean.toString(persistentLicense));
        }
        HttpUrl finalUrl = urlBuilder.build();

        String prepareMsg = "[postRequest] Prepare LicenseRequest URL:" + finalUrl;

        Request.Builder okHttpRequestBuilder = new Request.Builder();
        // addHeader appends, so each map entry becomes one header line on the request.
        for (String headerKey : header.keySet()) {
            okHttpRequestBuilder.addHeader(headerKey, header.get(headerKey));
        }
        if (includeSessionId
                && sessionProvider != null && sessionProvider.get() != null) {
            // The session header value comes from PlayerConfig.getUrl(); a null or empty value
            // skips the header.
            String sessionId = sessionProvider.get().getUrl();
            if (sessionId != null && !sessionId.isEmpty()) {
                okHttpRequestBuilder.addHeader("X-PlaySessionId", sessionId);
            }
        }
        RequestBody requestBody;
        // Without request data, an empty body is still POSTed, with no content type.
        if (entitlementRequest.getEntitlementRequestData() != null) {
            requestBody = RequestBody.create(MediaType.parse("text.xml; charset=utf-8"),
                    entitlementRequest.getEntitlementRequestData());
        } else {
            requestBody = RequestBody.create(null, new byte[0]);
        }
        okhttp3.Request okHttpRequest = okHttpRequestBuilder
                .url(finalUrl)
                .post(requestBody)
                .build();
        OkHttpClient httpClient = createHttpClient();
        CustodianError custodianError;

        if (httpClient != null) {
            try {
                Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(okHttpRequest));
                if (response != null) {
                    final int statusCode = response.code();
                    String msg = "[postRequest] LicenseRequest response statuscode = " + statusCode;
                    // Any status of 400 or more becomes an exception whose message is the status.
                    // It then goes through the generic catch, so a 403 reaches the listener as the
                    // license-server error text followed by ": 403", and the agent gets IO_ERROR.
                    if (statusCode >= 400) {
                        throw new Exception("" + statusCode);
                    } else {
                        // The whole body is buffered and handed over through entitlementResponse;
                        // the agent reads the reply from there, not from the return value.
                        byte[] responseData = response.body().bytes();
                        response.body().close();
                        entitlementResponse.setEntitlementResponseData(responseData);
                        custodianError = CustodianError.SUCCESS;
                    }
                } else {
                    custodianError = CustodianError.IO_ERROR;
                }

            } catch (IOException ioe) {
                // Network failures land here and are reported with the exception message and the
                // server URL as the agent gave it, without the added query parameter.
                String message = "[postRequest] LicenseRequest Error IOException " + ioe.getMessage();
                if (errorReporter != null && errorReporter.get() != null) {
                    errorReporter.get().onError(ErrorType.ERRORPLAYREADY, PlayerError2.LICENSE_SERVER_ERROR + ": " + ioe.getMessage(), serverURL, false, ioe.getMessage());
                }
                custodianError = CustodianError.IO_ERROR;

            } catch (Exception e) {
                String message = "[postRequest] LicenseRequest Error Exception " + e.getMessage();
                if (errorReporter != null && errorReporter.get() != null) {
                    errorReporter.get().onError(ErrorType.ERRORPLAYREADY, PlayerError2.LICENSE_SERVER_ERROR + ": " + e.getMessage(), serverURL, false, e.getMessage());
                }
                custodianError = CustodianError.IO_ERROR;
            }
        } else {
            custodianError = CustodianError.IO_ERROR;
        }

        String msg = "[postRequest] LicenseRequest error = " + custodianError;

        return custodianError;
    }

    /**
     * Builds a fresh client on each call from HttpClient's builder after DrmUtils.configureHttp
     * has adjusted it; no client is cached.
     */
    public final OkHttpClient createHttpClient() {

        OkHttpClient.Builder builder = HttpClient.INSTANCE.newClientBuilder();
        DrmUtils.configureHttp(builder);

        return builder.build();
    }

}
