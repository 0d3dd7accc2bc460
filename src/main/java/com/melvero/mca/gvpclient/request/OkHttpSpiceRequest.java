package com.melvero.mca.gvpclient.request;

import com.octo.android.robospice.request.SpiceRequest;

import okhttp3.OkHttpClient;

/**
 * A SpiceRequest that holds the OkHttp client used to execute it.
 */
public abstract class OkHttpSpiceRequest<T> extends SpiceRequest<T> {
    /**
     * Null until setOkHttpClient is called; the executing side sets it before the request runs.
     */
    public OkHttpClient okHttpClient;

    public OkHttpSpiceRequest(Class<T> clazz) {
        super(clazz);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }
}
