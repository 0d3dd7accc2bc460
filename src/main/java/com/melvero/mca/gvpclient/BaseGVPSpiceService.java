/*
 * RoboSpice service whose state is shared process-wide through static fields: the cache manager
 * and its folder, one lazily built OkHttpClient and the User-Agent string. createCacheManager sets
 * the cache fields, and clearCache wipes the cookies, the cached data and the cache folder. The
 * OkHttpClient is built by whichever of getOkHttpClient or createOkHttpClient runs first, then
 * reused. Building it also installs its CookieManager as the default handler that clearCookies
 * empties.
 */
package com.melvero.mca.gvpclient;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import android.app.Application;

import com.octo.android.robospice.persistence.CacheManager;
import com.melvero.mca.gvpclient.request.util.GVPRequestPersisterFactory;

import app.aura.profile.GvpSessionManager;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class BaseGVPSpiceService extends OkHttpSpiceService {
    public static final String LOG_TAG = BaseGVPSpiceService.class.getSimpleName();
    public static CacheManager cacheManager = null;
    public static File cacheDir = null;
    public static OkHttpClient okHttpClient2 = null;
    public static String userAgent = "okhttp/4.8.1";

    public static void clearCache() {
        clearCookies();
        if ((cacheManager != null)) {
            cacheManager.removeAllDataFromCache();
        }
        
        // Nothing is deleted before createCacheManager has set cacheDir.
        if ((cacheDir != null)) {
        	try {
				FileUtils.deleteDirectory(cacheDir);
				// made again empty: the cache's persisters keep this folder, and list it on the next clear
				cacheDir.mkdirs();
			} catch (IOException e) {
                e.getMessage();
			}
        }
    }
    
    public static void clearCookies() {
        // Removes cookies only when a default handler with a cookie store is installed, as
        // newClientBuilder does.
        if (java.net.CookieHandler.getDefault() != null && ((CookieManager) java.net.CookieHandler.getDefault()).getCookieStore() != null) {
            ((CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }
    
    public static String getUserAgent() {
        return userAgent + "";
    }
    
    public static OkHttpClient getOkHttpClient() {
        // The page limit sets the pool size only if this call builds the client; an existing
        // client keeps its pool.
        ensureOkHttpClient(GvpSessionManager.getPageLimit());
        return okHttpClient2;
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        // Get the cache dir
        cacheDir = new File(application.getCacheDir(), "robospice-cache");
        
        // Create the cache manager
        cacheManager = new CacheManager();
        cacheManager.addPersister(new GVPRequestPersisterFactory(application, cacheDir));
        
        return cacheManager;
    }

    @Override
    public OkHttpClient createOkHttpClient() {
        // Simplemente concurrencia en las conexiones
        ensureOkHttpClient(getThreadCount());
        return okHttpClient2;
    }

    @Override
    public ExecutorService getExecutorService() {
        // Definir el timeout de los threads
        ThreadPoolExecutor executor = (ThreadPoolExecutor) super.getExecutorService();
        // Idle threads, core ones included, end after five minutes, so an idle service holds no
        // threads.
        executor.setKeepAliveTime(5 * 60 * 1000, TimeUnit.MILLISECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    
    @Override
    public int getThreadCount() {
        // The thread count equals the session's page limit.
        return GvpSessionManager.getPageLimit();
    }
    
    public static void ensureOkHttpClient(int poolSize) {
        // Built once, so every later pool size is ignored.
        if (null == okHttpClient2) {
            okHttpClient2 = newClientBuilder(poolSize).build();
        }
    }

    public static void setUserAgent(String userAgent) {
    	// OkHttpClient 4.8.1
    	BaseGVPSpiceService.userAgent = "okhttp/4.8.1";

        BaseGVPSpiceService.userAgent += " (" + userAgent + ")";
        
        BaseGVPSpiceService.userAgent = BaseGVPSpiceService.userAgent.replace(" ", "_");
    }  
    
    public static OkHttpClient.Builder newClientBuilder(int poolSize) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
 
        // Gestión de cookies
        CookieManager cm = new CookieManager();
        // Cookies from every host are accepted, and this same manager becomes the default handler.
        cm.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        builder.cookieJar(new JavaNetCookieJar(cm));
        CookieHandler.setDefault(cm);
 
        // Configurar el pool de connecciones concurrentes
        builder.connectionPool(new ConnectionPool(poolSize, 5, TimeUnit.MINUTES));
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);

        return builder;
    }
}
