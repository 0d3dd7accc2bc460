/*
 * SpiceService that owns one OkHttpClient, made in onCreate through the overridable
 * createOkHttpClient. Each OkHttpSpiceRequest gets that client as it is added, while other request
 * types pass through unchanged.
 */
package com.melvero.mca.gvpclient;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.melvero.mca.gvpclient.request.OkHttpSpiceRequest;

import java.util.Set;

import okhttp3.OkHttpClient;

public abstract class OkHttpSpiceService extends SpiceService {
    public OkHttpClient okHttpClient;

    public OkHttpClient createOkHttpClient() {
        return new OkHttpClient();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        okHttpClient = createOkHttpClient();
    }

    @Override
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        if (request.getSpiceRequest() instanceof OkHttpSpiceRequest) {
            OkHttpSpiceRequest okHttpSpiceRequest = (OkHttpSpiceRequest) request.getSpiceRequest();
            okHttpSpiceRequest.setOkHttpClient(okHttpClient);
        }
        // Every request, whatever its type, still goes to the base service's queue.
        super.addRequest(request, listRequestListener);
    }
}
