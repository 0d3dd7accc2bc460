/*
 * A process-wide singleton that builds the playback session configuration at startup and pushes
 * its settings into the networking, EPG and recording components. Several interfaces are delegated
 * to objects taken from the dependency container, while the config getters forward to a lazily
 * fetched ConfigSource. The init block takes a configuration from build-time CI values, overlays
 * stored preferences in test mode, and otherwise falls back to one built from device identifiers.
 * Assigning `session` stores the configuration and then runs applyConfiguration, which updates EPG
 * ordering, the shared session manager, the user agent and request limits in that order. PIN state
 * is read from UserStore again on each access.
 */
package app.aura.api

import org.koin.core.KoinComponent
import android.content.Context
import android.content.pm.PackageManager
import app.aura.profile.GvpConfiguration
import app.aura.profile.GvpSessionManager
import app.catalog3.CatalogSource
import app.config.env.AppPreferences
import app.epg.event.TimeWindowCalculator
import app.gvp.util.ListStringUtils
import app.pvr2.PvrRecordingManager
import app.util.ServiceProvider
import app.user.content.UserStore
import app.util.getImei
import app.util.getSerial
import com.melvero.mca.gvpclient.BaseGVPSpiceService
import com.melvero.mca.gvpclient.model.InstanceSettings
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.config.AndroidKeyValues
import com.melvero.mca.gvpclient.model.config.Global
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.config.PlayerSettings
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.request.GVPRequest
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest
import java.util.concurrent.TimeUnit

/**
 * The delegate expressions after `by` run once, when the object is first initialised, so the
 * container must already hold these bindings before anything touches GvpSession.
 */
object GvpSession : AppSettings,
    ConfigSource by ServiceProvider.getProvider().rootScope.get<ConfigSource>(ConfigSource::class, null, null),
    DialSettings by ServiceProvider.getProvider().rootScope.get<DialSettings>(DialSettings::class, null, null),
    FlagHolder by ServiceProvider.getProvider().rootScope.get<FlagHolder>(FlagHolder::class, null, null),
    OrderingSettings by ServiceProvider.getProvider().rootScope.get<OrderingSettings>(OrderingSettings::class, null, null),
    BaseUrlConfiguration by ServiceProvider.getProvider().rootScope.get<BaseUrlConfiguration>(BaseUrlConfiguration::class, null, null),
        KoinComponent {
    val TAG: String = GvpSession::class.java.simpleName

    /** The names other files reach this object by. */
    @JvmField val instance: GvpSession = this
    @JvmField val instance2: GvpSession = this

    /**
     * getKoin() runs during initialisation, but the ConfigSource lookup waits until the first read
     * of configStore.
     */
    private val configStore: ConfigSource by getKoin().rootScope.let { scope ->
        lazy { scope.get<ConfigSource>(ConfigSource::class, null, null) }
    }

    /**
     * The first read of context also triggers the configStore lookup.
     */
    override val context: Context by lazy { configStore.context }

    override val tokenFeatures: CatalogSource by getKoin().rootScope.let { scope ->
        lazy { scope.get<CatalogSource>(CatalogSource::class, null, null) }
    }

    /**
     * The getter throws NullPointerException through `!!` if no session is stored. The setter
     * stores the new configuration before applying it, so the stored value is already in place
     * while the side effects run.
     */
    override var session: GvpConfiguration
        get() {
            val message = "[currentGVPConfig.get]: [${configStore.session}]"
            return configStore.session!!
        }
        set(configuration) {
            configStore.setPlaybackSession(configuration)
            applyConfiguration(configuration)
            val message = "[currentGVPConfig.set]: [$configuration]"
        }


    override val global: Global?
        get() = configStore.global
    override val playerSettings: PlayerSettings?
        get() = configStore.playerSettings

    override val keyValues: KeyValues?
        get() = configStore.keyValues

    override val androidKeyValues: AndroidKeyValues?
        get() = configStore.androidKeyValues

    override val deviceType: String?
        get() = configStore.deviceType

    override val instanceSettings: InstanceSettings?
        get() = configStore.instanceSettings
    override val isTestMode: Boolean
        get() = configStore.isTestMode

    /**
     * Stores the configuration without calling applyConfiguration, unlike assigning `session`.
     */
    override fun setPlaybackSession(configuration: GvpConfiguration?) = configStore.setPlaybackSession(configuration)

    /** The PIN state of the signed-in user (UserStore). */
    private val user: User? get() = getKoin().get<UserStore>().getUser()
    /**
     * This is true only when the user has a pin status entry of type PARENTALCONTROL. A null user
     * or a null status list gives false.
     */
    override val hasPinSupport: Boolean get() = user?.pinStatus?.any { it.type() == PinType.PARENTALCONTROL } == true
    /**
     * The comparison with false makes a missing user count as "not set".
     */
    override val isPinSet: Boolean get() = user?.isFirstUse(PinType.PARENTALCONTROL) == false
    /**
     * Locked needs PIN support and an explicit false from isEnabled. A null result counts as not
     * locked.
     */
    override val isPinLocked: Boolean get() = hasPinSupport && user?.isEnabled(PinType.PARENTALCONTROL) == false
    override val isLoggedOutState: Boolean get() = GvpSessionManager.getSession() == null


    init {
        var config: GvpConfiguration? = createBuildConfigFromCIConfig()
        // In test mode the stored preferences are built on top of the CI configuration, which is
        // passed in as the default.
        if (isTestMode) {
            config = loadConfigFromMemory(config)
        }
        session = config ?: createGVPConfiguration()
    }

    private fun applyConfiguration(configuration: GvpConfiguration) {
        initEPG()
        val message = "[init]: GVP Config [$configuration]"
        GvpSessionManager.setGvpConfiguration(configuration)
        initUserAgent()
        // castLanguage is cleared each time a configuration is applied.
        castLanguage = null
        initGVPFromConfiguration(configuration)

    }

    private fun initEPG() {
        // Nothing changes unless the CI flag is non-empty. toBoolean gives true only for "true" in
        // any letter case, so any other value turns ordering off. The TimeWindowCalculator then
        // follows isOrderingAvailable().
        if (CIConfig.ENABLE_EPG_NON_SUBSCRIBED_CHANNELS.isNotEmpty()) {
            setOrderingEnabled(CIConfig.ENABLE_EPG_NON_SUBSCRIBED_CHANNELS.toBoolean())
            getKoin().rootScope.get<TimeWindowCalculator>(TimeWindowCalculator::class, null, null)
                    .enabled = isOrderingAvailable()
        }
    }

    private fun initUserAgent() {
        val packageName = context.packageName

        // These fallbacks are used when the package lookup fails or returns no usable values.
        val fallbackVersionName = "v8.3.1 20201028T090514"
        val fallbackVersionCode = 4803010

        var version = fallbackVersionName
        var versionCode = fallbackVersionCode
        try {
            version = context.packageManager.getPackageInfo(
                    context.packageName,
                    0
            ).versionName ?: fallbackVersionName

            versionCode = context.packageManager.getPackageInfo(
                    context.packageName,
                    0
            ).versionCode.let {
                // A versionCode of 0 counts as missing and is replaced by the fallback.
                if (it != 0) it else fallbackVersionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            version = fallbackVersionName
            versionCode = fallbackVersionCode
        } finally {
            // Because this sits in finally, the user agent is set on every path. For example,
            // version "1.0", code 10 and package "a.b" give "1.0 [10] - a.b".
            BaseGVPSpiceService.setUserAgent("$version [$versionCode] - $packageName")
        }
        val message = "[initUserAgent]: ${BaseGVPSpiceService.getUserAgent()}"
    }

    private fun createGVPConfiguration(): GvpConfiguration {
        // The tablet check picks which key and password pair to use.
        val (key, password) = if (ListStringUtils.isTablet(context)) {
            "YOUR_GVP_TABLET_KEY_ID" to "YOUR_GVP_TABLET_SECRET"
        } else {
            "YOUR_GVP_PHONE_KEY_ID" to "YOUR_GVP_PHONE_SECRET"
        }

        return GvpConfiguration.create(
                context, getImei(), getSerial(), key, password
        ).also {
            val message = "[getGVPConfigurationFromBuildConfig]: configuration[$it]"
        }
    }

    private fun createBuildConfigFromCIConfig(): GvpConfiguration? {
        // The result is null when either API_URL or INSTANCE_ID is empty. Empty optional fields
        // become null rather than empty strings.
        val config: GvpConfiguration? =
                if (CIConfig.API_URL.isEmpty() || CIConfig.INSTANCE_ID.isEmpty()) null
                else {
                    val instanceLanguage: String? =
                            if (CIConfig.INSTANCE_LANGUAGE.isNotEmpty()) CIConfig.INSTANCE_LANGUAGE
                            else null

                    val quadeZoUrl: String? =
                            if (CIConfig.QUADEZO_URL.isNotEmpty()) CIConfig.QUADEZO_URL
                            else null

                    val (key, password) = if (ListStringUtils.isTablet(context)) {
                        "YOUR_GVP_TABLET_KEY_ID" to "YOUR_GVP_TABLET_SECRET"
                    } else {
                        "YOUR_GVP_PHONE_KEY_ID" to "YOUR_GVP_PHONE_SECRET"
                    }

                    GvpConfiguration(
                            context,
                            CIConfig.API_URL,
                            quadeZoUrl,
                            CIConfig.INSTANCE_ID.toInt(),
                            "br",
                            getImei(),
                            getSerial(),
                            instanceLanguage,
                            key,
                            password
                    )
                }
        return config.also {
            val message = "[getGVPConfigurationFromCIConfig]: configuration[$it]"
        }
    }

    private fun loadConfigFromMemory(defaultConfig: GvpConfiguration?): GvpConfiguration? =
            AppPreferences.buildGvpConfig(context, defaultConfig).also {
                val message = "[getGVPConfigurationFromMemory]: configuration[$it]"
            }

    private fun initGVPFromConfiguration(configuration: GvpConfiguration?) {
        val message = "[initGVPFromConfiguration] ${
            configuration?.keyValues?.androidKeyValues?.defaultSettings
        }"

        // The whole block is skipped if any link in the chain up to defaultSettings is null.
        configuration?.keyValues?.androidKeyValues?.defaultSettings?.let {
            // A value of -1 leaves the current setting unchanged. The same check is used for the
            // numeric settings below.
            if (it.pvrSyncPeriod != -1) {
                PvrRecordingManager.getInstance(context)
                        .setUpdateInterval(it.pvrSyncPeriod.toLong())
            }

            // The base URL is set only when html5BaseUrl is present, after passing it through
            // buildUrl.
            it.html5BaseUrl?.let {
                setBaseUrl(buildUrl(it))
            }


            if (it.maxNumParallelUniapiRequests != -1) {
                GvpSessionManager.setPageLimit(it.maxNumParallelUniapiRequests)
            }

            // Timeouts are configured in seconds and passed on in milliseconds, so a
            // connectTimeout of 30 becomes 30000. There is no -1 check here, so these values are
            // always applied.
            GVPRequest.setTimeouts(
                    TimeUnit.MILLISECONDS.convert(
                            it.connectTimeout.toLong(),
                            TimeUnit.SECONDS
                    ).toInt(),
                    TimeUnit.MILLISECONDS.convert(
                            it.readTimeout.toLong(),
                            TimeUnit.SECONDS
                    ).toInt()
            )

            if (it.retryCount != -1) {
                GVPRequest.setRetryCount(it.retryCount)
            }

            if (it.uniapiLimit != -1) {
                UniapiRequest.setMaxLimit(it.uniapiLimit)
            }


            // The TimeWindowCalculator is looked up again from the container for each use.
            if (it.epgChannelsLimit != -1)
                getKoin().rootScope.get<TimeWindowCalculator>(TimeWindowCalculator::class, null, null)
                        .onCheckpoint(it.epgChannelsLimit)

            // This field is a Long, so the check compares against -1L. The value is assigned to
            // windowSeconds as it stands, with no unit conversion.
            if (it.slotTimeEpgDownload != -1L)
                getKoin().rootScope.get<TimeWindowCalculator>(TimeWindowCalculator::class, null, null)
                        .windowSeconds = it.slotTimeEpgDownload
        }
    }
}
