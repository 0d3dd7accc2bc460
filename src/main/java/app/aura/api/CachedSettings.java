/*
 * Provides a ConfigSource that forwards every settings call to a ConfigSource looked up in the
 * service provider's root scope, and adds a base URL that is resolved lazily and then kept.
 * getBaseUrl resolves through buildUrl on the first read and returns the stored string afterwards,
 * while setBaseUrl replaces the stored value directly.
 */
package app.aura.api;

import android.content.Context;

import com.melvero.mca.gvpclient.model.InstanceSettings;
import com.melvero.mca.gvpclient.model.config.AndroidKeyValues;
import com.melvero.mca.gvpclient.model.config.Global;
import com.melvero.mca.gvpclient.model.config.KeyValues;
import com.melvero.mca.gvpclient.model.config.PlayerSettings;

import app.aura.profile.GvpConfiguration;
import app.catalog3.CatalogSource;
import app.util.ServiceProvider;

import kotlin.jvm.internal.Reflection;

/**
 * [CachedSettings]:
 * Caches the base URL once it has been resolved.
 *
 * @see BaseUrlConfiguration
 */

public final class CachedSettings implements BaseUrlConfiguration, ConfigSource {

    /**
     * Null until the first getBaseUrl or setBaseUrl call; setting it back to null makes the next
     * getBaseUrl resolve again.
     */
    public String cachedValue;
    public final ConfigSource delegate;

    /**
     * The delegate is looked up once at construction, so the root scope must already hold a
     * ConfigSource binding when this is built.
     */
    public CachedSettings() {

        // Configuration Source

        delegate = (ConfigSource)ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(ConfigSource.class), null, null);
    }

    @Override
    public String getBaseUrl() {

        // Resolving only while the value is null means a value from setBaseUrl wins over
        // resolution; a null resolution result is retried on every call.
        if (cachedValue == null) {

            cachedValue = buildUrl(null);
        }

        return cachedValue;
    }

    @Override
    public void setBaseUrl(String s) {

        cachedValue = s;
    }

    @Override
    public String buildUrl(String app) {

        // Passes this instance so the shared defaults resolve against these settings; the app
        // argument is null when called from getBaseUrl.
        return BaseUrlConfiguration.BaseUrlDefaults.INSTANCE.resolveBaseUrl(this, app);
    }

    @Override
    public void setPlaybackSession(GvpConfiguration gvpConfiguration) {

        delegate.setPlaybackSession(gvpConfiguration);
    }

    @Override
    public GvpConfiguration getSession() {

        return delegate.getSession();
    }

    @Override
    public KeyValues getKeyValues() {

        return delegate.getKeyValues();
    }

    @Override
    public Context getContext() {

        return delegate.getContext();
    }

    @Override
    public String getDeviceType() {

        return delegate.getDeviceType();
    }

    @Override
    public Global getGlobal() {

        return delegate.getGlobal();
    }

    @Override
    public PlayerSettings getPlayerSettings() {

        return delegate.getPlayerSettings();
    }

    @Override
    public InstanceSettings getInstanceSettings() {

        return delegate.getInstanceSettings();
    }

    @Override
    public AndroidKeyValues getAndroidKeyValues() {

        return delegate.getAndroidKeyValues();
    }

    @Override
    public boolean isTestMode() {

        return delegate.isTestMode();
    }

    @Override
    public CatalogSource getTokenFeatures() {

        return delegate.getTokenFeatures();
    }
}
