package app.aura.api

import android.content.Context
import android.content.pm.ApplicationInfo
import app.aura.profile.GvpConfiguration
import app.catalog3.CatalogSource
import com.melvero.mca.gvpclient.model.InstanceSettings
import com.melvero.mca.gvpclient.model.config.AndroidKeyValues
import com.melvero.mca.gvpclient.model.config.Global
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.config.PlayerSettings

/**
 * Every default accessor reads through getSession(), so all of them yield null or false while no
 * configuration is set.
 */
interface ConfigSource {
    fun getSession(): GvpConfiguration?
    fun setPlaybackSession(configuration: GvpConfiguration?)

    fun getKeyValues(): KeyValues? {
        return getSession()?.getKeyValues()
    }

    fun getAndroidKeyValues(): AndroidKeyValues? {
        return getSession()?.getKeyValues()?.androidKeyValues
    }

    fun getGlobal(): Global? {
        return getKeyValues()?.global
    }

    fun getPlayerSettings(): PlayerSettings? {
        return getKeyValues()?.player
    }

    fun getInstanceSettings(): InstanceSettings? {
        return getSession()?.getInstanceSettings()
    }

    /**
     * Neither getTokenFeatures nor getContext has a default; each implementor must supply both.
     */
    fun getTokenFeatures(): CatalogSource
    fun getContext(): Context

    fun getDeviceType(): String? {
        return getSession()?.getDeviceTypeString()
    }

    // True when the application is built as debuggable.
    fun isTestMode(): Boolean {
        return (getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
