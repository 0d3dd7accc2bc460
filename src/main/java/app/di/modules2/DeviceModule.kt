/*
 * Registers Koin singletons that publish session and device settings under named qualifiers, which
 * other modules look up through the public getters. Most entries are suppliers, so a lookup
 * returns a function rather than a value. The plain String and Boolean entries are computed once,
 * on first resolution, and keep whatever configuration existed at that moment.
 */
package app.di.modules2

import app.aura.profile.GvpConfiguration
import app.aura.profile.GvpSessionManager
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

object DeviceModule : ModuleProvider {

  private val currentTimestampKey: Qualifier = named("NAMED_CURRENT_TIMESTAMP")
  private val consumerSecretKey: Qualifier = named("NAMED_CONSUMER_SECRET")
  private val consumerKeyKey: Qualifier = named("NAMED_CONSUMER_KEY")
  private val deviceIdKey: Qualifier = named("NAMED_DEVICE_ID")
  private val deviceTypeKey: Qualifier = named("NAMED_DEVICE_TYPE")
  @JvmField
  val deviceTypeString: Qualifier = named("NAMED_DEVICE_TYPE_STRING")
  private val instanceIdKey: Qualifier = named("NAMED_INSTANCE_ID")
  private val caDeviceTypesForLiveChannelsKey: Qualifier =
      named("NAMED_CA_DEVICE_TYPES_FOR_LIVE_CHANNELS")
  private val channelMapsFilterEnabledKey: Qualifier =
      named("NAMED_IS_CHANNEL_MAPS_FILTER_ENABLED")
  private val caDeviceTypesKey: Qualifier = named("NAMED_CA_DEVICE_TYPES")

  val currentTimestamp: Qualifier
    get() = currentTimestampKey

  val consumerSecret: Qualifier
    get() = consumerSecretKey

  val consumerKey: Qualifier
    get() = consumerKeyKey

  val deviceId: Qualifier
    get() = deviceIdKey

  val deviceType: Qualifier
    get() = deviceTypeKey

  val instanceId: Qualifier
    get() = instanceIdKey

  val caDeviceTypesForLiveChannels: Qualifier
    get() = caDeviceTypesForLiveChannelsKey

  val channelMapsFilterEnabled: Qualifier
    get() = channelMapsFilterEnabledKey

  val caDeviceTypes: Qualifier
    get() = caDeviceTypesKey

  // Supplier definitions read the current configuration each time they are invoked.
  override fun module(): Module = module {
    // Reads GvpConfiguration instead of the session config, so it has no null fallback.
    single<() -> Long>(currentTimestamp) { { GvpConfiguration.getServerTimeSeconds() } }

    single<() -> String>(consumerSecret) { { GvpSessionManager.getConfig()?.clientKey ?: "" } }

    // Registered under consumerKey, but it returns the config's quadezoUrl.
    single<() -> String>(consumerKey) { { GvpSessionManager.getConfig()?.quadezoUrl ?: "" } }

    single<() -> String>(deviceId) { { GvpSessionManager.getConfig()?.deviceId ?: "" } }

    single<() -> String>(deviceType) { { GvpSessionManager.getConfig()?.deviceType?.toString() ?: "" } }

    // Same value as deviceType, but evaluated only once. If the config is null at first
    // resolution, it stays empty for the life of this Koin container.
    single<String>(deviceTypeString) {
      GvpSessionManager.getConfig()?.deviceType?.toString() ?: ""
    }

    single<() -> String>(instanceId) { { GvpSessionManager.getConfig()?.instanceId?.toString() ?: "" } }

    single<String>(caDeviceTypesForLiveChannels) { GvpSessionManager.getConfig()?.caDeviceTypesForLiveChannels
      ?: ""
    }

    // Falls back to false when no config exists at first resolution.
    single<Boolean>(channelMapsFilterEnabled) { GvpSessionManager.getConfig()?.isChannelMapsFilterEnabled
      ?: false
    }

    single<String>(caDeviceTypes) { GvpSessionManager.getConfig()?.caDeviceTypes ?: "" }
  }
}
