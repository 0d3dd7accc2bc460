/*
 * Adds a GzipResponseInterceptor to the given OkHttp builder and returns that same builder for
 * chaining.
 */
package e.g.a.c.http;

import app.gvp.util.GzipResponseInterceptor;

import okhttp3.OkHttpClient;

public final class HttpClientSetup {

  public static OkHttpClient.Builder addRequestInterceptor(OkHttpClient.Builder okHttpBuilder) {
    okHttpBuilder.addInterceptor(new GzipResponseInterceptor());
    return okHttpBuilder;
  }
}
