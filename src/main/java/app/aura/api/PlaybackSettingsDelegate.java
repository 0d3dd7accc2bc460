/*
 * Combines DIAL and Chromecast settings in one object: the four DIAL values come from
 * DialSettings.DialDefaults with this instance passed in, while Chromecast, cast language, session
 * and every other ConfigSource value is forwarded to a ChromecastSettings from the service
 * provider's root scope. isDialDiscoveryEnabled joins both sides and is true when either one is
 * enabled.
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
 * [PlaybackSettingsDelegate]:
 * DIAL values come from the interface defaults,
 * everything else is delegated to the provided ChromecastSettings.
 */
public final class PlaybackSettingsDelegate implements DialSettings, ChromecastSettings {

    /**
     * Fetched once in the constructor and never replaced; every non-DIAL call goes through it.
     */
    public final ChromecastSettings delegate;

    /**
     * The root scope must hold a ChromecastSettings binding by the time this is constructed.
     */
    public PlaybackSettingsDelegate() {

        // Configuration Source

        delegate = (ChromecastSettings)ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(ChromecastSettings.class), null, null);
    }

    @Override
    public boolean isDialEnabled() {

        // Each DIAL getter hands this instance to the matching DialDefaults method; none of them
        // consults the delegate directly.
        return DialSettings.DialDefaults.INSTANCE.isGrapheneEnabled(this);
    }

    @Override
    public long getDialTimeout() {

        return DialSettings.DialDefaults.INSTANCE.getDialPollingTime(this);
    }

    @Override
    public String[] getDialManufacturers() {

        return DialSettings.DialDefaults.INSTANCE.getUnsupportedManufacturers(this);
    }

    @Override
    public String[] getDialModelNames() {

        return DialSettings.DialDefaults.INSTANCE.getUnsupportedModelNames(this);
    }

    @Override
    public boolean isDialDiscoveryEnabled() {

        // Chromecast is checked first, so when the delegate reports it enabled the DIAL defaults
        // are not evaluated; for example Chromecast false and DIAL true still yields true.
        return isChromecastEnabled() || isDialEnabled();
    }

    @Override
    public boolean isChromecastEnabled() {

        return delegate.isChromecastEnabled();
    }

    @Override
    public void setCastLanguage(String s) {

        // The cast language is held by the delegate only; getCastLanguage reads it back from
        // there.
        delegate.setCastLanguage(s);
    }

    @Override
    public void setPlaybackSession(GvpConfiguration gvpConfiguration) {

        delegate.setPlaybackSession(gvpConfiguration);
    }

    @Override
    public String getCastId() {

        return delegate.getCastId();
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
    public String getCastLanguage() {

        return delegate.getCastLanguage();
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
