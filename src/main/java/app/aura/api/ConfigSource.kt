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
 * Every default accessor reads through session, so all of them yield null or false while no
 * configuration is set.
 */
interface ConfigSource {
    val session: GvpConfiguration?
    fun setPlaybackSession(configuration: GvpConfiguration?)

    val keyValues: KeyValues?
        get() = session?.keyValues

    val androidKeyValues: AndroidKeyValues?
        get() = session?.keyValues?.androidKeyValues

    val global: Global?
        get() = keyValues?.global

    val playerSettings: PlayerSettings?
        get() = keyValues?.player

    val instanceSettings: InstanceSettings?
        get() = session?.instanceSettings

    /**
     * Neither tokenFeatures nor context has a default; each implementor must supply both.
     */
    val tokenFeatures: CatalogSource
    val context: Context

    val deviceType: String?
        get() = session?.getDeviceTypeString()

    // True when the application is built as debuggable.
    val isTestMode: Boolean
        get() = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
