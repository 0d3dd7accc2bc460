/*
 * Configures Glide's image loading: a 20 MB disk cache in the app's internal cache storage, debug
 * logging, and an OkHttp client that replaces Glide's default network loader for GlideUrl
 * requests. The client keeps cookies in a CookieManager that accepts all cookies, which is also
 * installed as the process-wide default CookieHandler. It follows redirects, retries failed
 * connections and overwrites the User-Agent header on every network request. Glide calls both
 * methods while it initializes.
 */
package com.melvero.mca.go.common.networkimage;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.melvero.mca.gvpclient.BaseGVPSpiceService;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply an explicit size limit of 20MB
        int diskCacheSize = 1024 * 1024 * 20;
        // 1024 * 1024 * 20 is 20,971,520 bytes in a directory named image-cache; once full, Glide
        // evicts the least recently used entries.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image-cache", diskCacheSize));

        builder.setLogLevel(Log.DEBUG);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Do net with custom CookieJar
        OkHttpClient.Builder mClient = new OkHttpClient.Builder();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        mClient.cookieJar(new JavaNetCookieJar(cookieManager));
        // Setting the default makes any HttpURLConnection code in the process share this cookie
        // store with image requests.
        CookieHandler.setDefault(cookieManager);

        // Up to 10 idle connections, each kept alive for 100 ms
        mClient.connectionPool(new ConnectionPool(10, 100, TimeUnit.MILLISECONDS));

        // With a 100 ms keep-alive, idle connections close almost at once, so connections are only
        // reused between requests that follow each other closely.
        mClient.followRedirects(true);
        mClient.followSslRedirects(true);
        mClient.retryOnConnectionFailure(true);
        // As a network interceptor it runs for each request actually sent, redirects included, and
        // after OkHttp has added its own User-Agent, so removing it first leaves exactly one
        // header.
        mClient.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request requestWithUserAgent = originalRequest.newBuilder().removeHeader("User-Agent")
                        .addHeader("User-Agent", BaseGVPSpiceService.getUserAgent()).build();
                return chain.proceed(requestWithUserAgent);
            }
        });

        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(mClient.build());
        // replace drops Glide's registered GlideUrl to InputStream loaders and routes all such
        // loads through this client.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, factory);
    }
}
