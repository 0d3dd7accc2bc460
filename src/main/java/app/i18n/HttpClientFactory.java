/*
 * Builds the OkHttp client for the i18n downloads: cookies are accepted and kept in one
 * CookieManager that also becomes the process-wide default, redirects are followed, failed
 * connections are retried and reads and connects are capped at 10 s and 15 s.
 */
package app.i18n;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class HttpClientFactory {

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        builder.cookieJar(new JavaNetCookieJar(cookieManager));
        // This replaces the JVM-wide default cookie handler, so other java.net code in the process
        // shares this client's cookie store.
        CookieHandler.setDefault(cookieManager);
        // At most one idle connection is kept, and it is evicted after 100 ms idle, so reuse only
        // happens between requests that follow each other quickly.
        builder.connectionPool(new ConnectionPool(1, 100L, TimeUnit.MILLISECONDS));
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }
}
