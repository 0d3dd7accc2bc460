/*
 * Provides a ConfigSource that forwards all settings reads and the playback session setter to a
 * ConfigSource fetched from the service provider's root scope, and keeps one boolean flag of its
 * own. The flag lives only in this instance: setFlag and isFlag never touch the delegate.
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
 * [FlagSettings]:
 * Holds a flag and delegates everything else to the provided ConfigSource.
 */
public final class FlagSettings implements FlagHolder, ConfigSource {

    /**
     * Starts false, the Java default, until setFlag is called, and is not shared with other
     * FlagSettings instances.
     */
    public boolean flag;
    public final ConfigSource delegate;

    /**
     * Resolves the delegate once when constructed, so the root scope must already provide a
     * ConfigSource; a later rebinding there is not seen by this instance.
     */
    public FlagSettings() {

        // Configuration Source

        delegate = (ConfigSource)ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(ConfigSource.class), null, null);
    }

    @Override
    public void setFlag(boolean flag) {

        this.flag = flag;
    }

    @Override
    public boolean isFlag() {

        return flag;
    }

    @Override
    public void setPlaybackSession(GvpConfiguration gvpConfiguration) {

        // Nothing is stored here; the session goes straight to the delegate, and getSession reads
        // it back from there.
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
